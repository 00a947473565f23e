/*
 * For a host name, picks the IPv4 address that accepts a TCP connection first. parser resolves the
 * name and starts one thread per IPv4 address, each trying a connect with an 8 s timeout. The
 * first thread to succeed stores its address in the shared parserIp while holding a lock on the
 * parser. The calling thread polls parserIp and returns it, or returns an empty string if nothing
 * connected in time or the name did not resolve.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Source.LogOut;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class DomainParser {
	/**
	 * Port raced against by parser(String); parser(String, int) uses the port it is given instead.
	 */
	public int parserPort = 8888; //默认端口

	public static InetAddress[] getAllByName(String host) throws UnknownHostException{
		return InetAddress.getAllByName(host);
	}
	
	/**
	 * Each call starts with parserIp cleared, so a host gets its own answer.
	 */
	String lastHost="";
	/**
	 * volatile so the polling loop in parser sees an address written by a connect thread.
	 */
	public volatile String parserIp="";

	public String parser(String host){
		this.lastHost = host;
		parserIp = "";
		try {
			// An unresolvable name throws UnknownHostException here, and the catch below turns it
			// into an empty result.
			InetAddress[] resolvedList = getAllByName(host); 
			boolean ip4Support = false;
			for(int i=0;i<resolvedList.length;i++) {
				if(resolvedList[i] instanceof Inet4Address){
					new Thread(new CheckHostRunnble(resolvedList[i].getHostAddress(), parserPort)).start();
					ip4Support = true;
				}else
				{
					LogOut.d("DomainParser", "存在ipv6地址："+resolvedList[i]+" 丢弃");
				}
			}
			// With no IPv4 result at all, a single thread tries the host name itself, and
			// InetSocketAddress resolves it.
			if (ip4Support==false){
				new Thread(new CheckHostRunnble(host, parserPort)).start();
			}
			// Polls every 100 ms while parserIp is empty. waitCount runs from 0 through 100, so
			// there are at most 101 sleeps, about 10.1 s, which outlasts the 8 s connect timeout.
			// Connect threads still running when the loop gives up carry on by themselves.
			int waitCount=0;
			while (TextUtils.isEmpty(parserIp)&&waitCount<=100){
				waitCount++;
				Thread.sleep(100);
			}
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}catch(InterruptedException e1){
			e1.printStackTrace();
		}
		return parserIp;
	}
	
	/**
	 * Same race as parser(String), but against the given port rather than parserPort.
	 */
	public String parser(String host,int port){
		this.lastHost = host;
		parserIp = "";
		try {
			InetAddress[] resolvedList = getAllByName(host); 
			boolean ip4Support = false;
			for(int i=0;i<resolvedList.length;i++) {
				if(resolvedList[i] instanceof Inet4Address){
					new Thread(new CheckHostRunnble(resolvedList[i].getHostAddress(), port)).start();
					ip4Support = true;
				}else
				{
					LogOut.d("DomainParser", "存在ipv6地址："+resolvedList[i]+" 丢弃");
				}
			}
			if (ip4Support==false){
				new Thread(new CheckHostRunnble(host, port)).start();
			}
			int waitCount=0;
			while (TextUtils.isEmpty(parserIp)&&waitCount<=100){
				waitCount++;
				Thread.sleep(100);
			}
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}catch(InterruptedException e1){
			e1.printStackTrace();
		}
		return parserIp;
	}
	
    class CheckHostRunnble implements Runnable{  
        String host;  
        int port;  
          
        public CheckHostRunnble(String host, int serverPort) {  
            this.host = host;  
            this.port = serverPort;  
        }  
  
        @Override  
        public void run() {  
            Socket sender = new Socket();  
            try {  
                long now = System.currentTimeMillis();  
                SocketAddress addr = new InetSocketAddress(host, port);  
                /** 
                 * 利用connect函数超时时间 当8s还没有连上时结束该socket 
                 */  
                sender.connect(addr, 8000);  
                long costTime = System.currentTimeMillis()-now;  
                LogOut.d("DomainParser", "连接"+host+"耗时:" + costTime + "毫秒");
                // The lock plus the emptiness check let only the first successful connect set
                // parserIp; later successes just log their time.
                synchronized (DomainParser.this) {
                if(TextUtils.isEmpty(parserIp)){
                	LogOut.d("DomainParser", "域名解析到连接速度最快的IP:" + host);
                	parserIp=host;
                }
                }
                  
            } catch (IOException e) {  
            	LogOut.w("DomainParser", "连接"+host+"超时！ "+e.toString());   
            } finally {  
                try {  
                    // The socket is closed in every case, so even the winning probe drops its
                    // connection and only the address is kept.
                    sender.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
    }  
}
