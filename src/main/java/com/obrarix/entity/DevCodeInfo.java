/*
 * Holds one channel's encoding settings for a main stream (M_ fields) and a sub-stream (S_ fields)
 * side by side. toString prints every field on one bracketed line and expands both resolution
 * lists with Arrays.toString.
 */
package com.obrarix.entity;

import java.io.Serializable;
import java.util.Arrays;

public class DevCodeInfo implements Serializable {
	private static final long serialVersionUID = 1220108945837496079L;
	public int Channel; // 通道号
	public int Chan_Num; // 通道数
	public boolean M_Audio_Enable; // 主码流音频有效
	public int M_Video_CodecId; // 主码流视频编码
	/**
	 * Has no default; the list stays null until assigned, and toString then prints null for it.
	 */
	public int[] M_Resolution_List; // 主码流分辨率列表
	public int M_Video_BitRateControl; // 主码流视频码率控制模式
	public int M_Video_BitRate; // 主码流视频码率
	public int M_Video_FrameRate; // 主码流视频帧率
	public int M_Video_GOP; // 主码流I帧间隔
	public int M_Video_Quality; // 主码流视频质量
	public int M_Video_Resolution; // 主码流视频尺寸
	public int M_Audio_CodecId; // 主码流音频编码
	public int M_Audio_BitRate; // 主码流音频码率
	public int M_Audio_SampleRate; // 主码流音频采样频率
	public boolean S_Audio_Enable; // 子码流音频有效
	public int S_Video_CodecId; // 子码流视频编码
	/**
	 * Has the same null default as M_Resolution_List.
	 */
	public int[] S_Resolution_List; // 子码流分辨率列表
	public int S_Video_BitRateControl; // 子码流视频码率控制模式
	public int S_Video_BitRate; // 子码流视频码率
	public int S_Video_FrameRate; // 子码流视频帧率
	public int S_Video_GOP; // 子码流I帧间隔
	public int S_Video_Quality; // 子码流视频质量
	public int S_Audio_CodecId; // 子码流音频编码
	public int S_Audio_BitRate; // 子码流音频码率
	public int S_Audio_SampleRate; // 子码流音频采样频率
	/**
	 * Paired by name with M_Video_Resolution; declared last and printed last by toString.
	 */
	public int S_Video_Resolution;



	/**
	 * A fresh object prints as DevCodeInfo [Channel=0, Chan_Num=0, M_Audio_Enable=false, ...,
	 * since ints default to 0 and booleans to false. The main-stream resolution comes after
	 * M_Video_Quality, but the sub-stream one comes at the very end.
	 */
	@Override
	public String toString() {
		return "DevCodeInfo [Channel=" + Channel + ", Chan_Num=" + Chan_Num
				+ ", M_Audio_Enable=" + M_Audio_Enable + ", M_Video_CodecId="
				+ M_Video_CodecId + ", M_Resolution_List="
				+ Arrays.toString(M_Resolution_List)
				+ ", M_Video_BitRateControl=" + M_Video_BitRateControl
				+ ", M_Video_BitRate=" + M_Video_BitRate
				+ ", M_Video_FrameRate=" + M_Video_FrameRate
				+ ", M_Video_GOP=" + M_Video_GOP + ", M_Video_Quality="
				+ M_Video_Quality + ", M_Video_Resolution="
				+ M_Video_Resolution + ", M_Audio_CodecId=" + M_Audio_CodecId
				+ ", M_Audio_BitRate=" + M_Audio_BitRate + ", M_Audio_SampleRate="
				+ M_Audio_SampleRate+ ", S_Audio_Enable=" + S_Audio_Enable
				+ ", S_Video_CodecId=" + S_Video_CodecId
				+ ", S_Resolution_List="
				+ Arrays.toString(S_Resolution_List)
				+ ", S_Video_BitRateControl=" + S_Video_BitRateControl
				+ ", S_Video_BitRate=" + S_Video_BitRate
				+ ", S_Video_FrameRate=" + S_Video_FrameRate
				+ ", S_Video_GOP=" + S_Video_GOP + ", S_Video_Quality="
				+ S_Video_Quality + ", S_Audio_CodecId=" + S_Audio_CodecId
				+ ", S_Audio_BitRate=" + S_Audio_BitRate + ", S_Audio_SampleRate="
				+ S_Audio_SampleRate+ ", S_Video_Resolution="
				+ S_Video_Resolution + "]";
	}

}
