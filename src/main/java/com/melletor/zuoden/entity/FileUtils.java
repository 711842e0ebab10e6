/*
 * Creates a file along with any missing parent folders, and reports the outcome as 0 for success
 * or 1 for failure.
 */
package com.melletor.zuoden.entity;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 创建文件及其上级目录
	 * 
	 * @return 0 成功; 1 失败
	 */
	public static int createFile(String path) {
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			return (file.exists() || file.createNewFile()) ? 0 : 1;
		} catch (IOException e) {
			return 1;
		}
	}
}
