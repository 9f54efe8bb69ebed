/*
 * Holds intent extra keys for passing a YouTube video code and title, plus two fixed video codes.
 */
package com.melreria.decision_maker.views.youtube;

public class Config {
	
	public static final String YOUTUBE_VIDEO_CODE = "YOUTUBE_VIDEO_CODE";
	public static final String YOUTUBE_VIDEO_TITLE = "YOUTUBE_VIDEO_TITLE";
	public static final String YOUTUBE_VIDEO_CODE_APP_TUTORIAL = "moWxV5e4rGU";
	public static final String YOUTUBE_VIDEO_CODE_FABLE = "GyiCcAPa1qw";
}
