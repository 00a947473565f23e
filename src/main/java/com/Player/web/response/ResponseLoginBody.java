/*
 * Holds the fields of a login reply: private values reached through getters and setters, and four
 * public strings that are set directly. toJsonString turns the whole object back into JSON text
 * with fastjson.
 */
package com.Player.web.response;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ResponseLoginBody {
	private String address;
	private String birth_time;
	private List<String> disable_apis;
	private String online_duration;
	private int role_id;
	private int sex;
	private String telephone;

	public String img;
	public String user_email;
	public String user_name;
	public String user_phone;

	public String getAddress(){
		return address;
	}
	
	public String getBirth_time(){
		return birth_time;
	}

	public List<String> getDisable_apis(){
		return disable_apis;
	}

	public String getOnline_duration(){
		return online_duration;
	}

	public int getRole_id(){
		return role_id;
	}

	public int getSex(){
		return sex;
	}

	public String getTelephone(){
		return telephone;
	}

	public void setAddress( String address ){
		this.address = address;
	}

	public void setBirth_time( String birth_time ){
		this.birth_time = birth_time;
	}

	public void setDisable_apis( List<String> disable_apis ){
		this.disable_apis = disable_apis;
	}

	public void setOnline_duration( String online_duration ){
		this.online_duration = online_duration;
	}

	public void setRole_id( int role_id){
		this.role_id = role_id;
	}

	public void setSex( int sex ){
		this.sex = sex;
	}

	public void setTelephone( String telephone ){
		this.telephone = telephone;
	}

	/**
	 * Fastjson writes both the getter-backed fields and the public fields. Under fastjson's
	 * default settings, a null string or list is left out of the output rather than written as
	 * null.
	 */
	public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
