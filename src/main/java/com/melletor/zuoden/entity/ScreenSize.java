/*
 * Static screen width, height and scale, zero until assigned, plus 1080 by 1920 defaults.
 */
package com.melletor.zuoden.entity;

public class ScreenSize {
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static double SCALE = 0;
	public static int DEFAULT_WIDTH = 1080;
	public static int DEFAULT_HEIGHT = 1920;
}
