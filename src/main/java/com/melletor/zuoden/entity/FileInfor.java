/*
 * Pairs a file name with its path or address. Both values are fixed in the constructor, since the
 * class has no setters.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;

/**
 * 文件信息：文件名和路径
 */
public class FileInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileName = "";
	private String fileUrl = "";

	public FileInfor(String fileName, String fileUrl) {
		this.fileName = fileName;
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
