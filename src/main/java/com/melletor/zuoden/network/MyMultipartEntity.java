/*
 * Wraps a multipart upload body so that each array chunk written reports a running byte count to a
 * listener, and so that writing can be halted partway through. writeTo wraps the destination in an
 * inner filter stream, which reads this entity's stop flag and total size. The caller must supply
 * the total through setTotalSize, because nothing here computes it.
 */
package com.melletor.zuoden.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

// 自定义一个MultipartEntity,用来获得上传时的进度
public class MyMultipartEntity extends MultipartEntity {

	private UploadUtils.MyUploadListener uploadlistener = null;

	private long totalSize = 0;

	private boolean isStop = false;
	
	// 构造函数
	public MyMultipartEntity() {

		super();
		isStop = false;
	}

	public void setUploadListener(UploadUtils.MyUploadListener listener) {
		this.uploadlistener = listener;
	}

	public void setTotalSize(long size) {
		this.totalSize = size;
	}
	
	public void stop(){
		isStop = true;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {

		// 主要实现这个方法，回调监听，传递进度
		super.writeTo(new MyOutputStream(outstream, uploadlistener));
	}

	private final class MyOutputStream extends FilterOutputStream {

		private UploadUtils.MyUploadListener uploadlistener = null;
		private int progress = 0;

		//构造函数
		public MyOutputStream(final OutputStream out,
				final UploadUtils.MyUploadListener uploadlistener) {
			super(out);
			this.uploadlistener = uploadlistener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Once stopped, each further write closes the underlying stream instead of sending
			// bytes.
			if(isStop){
				out.close();
			}else{
				out.write(b, off, len);
				progress += len;
				// 回调
				if (uploadlistener != null) {
					// Progress counts only the bytes written since this wrapper was created, and
					// the total is cast to int.
					uploadlistener.onUploadProgress(progress, (int)totalSize);
				}
			}
		}

		@Override
		public void write(int b) throws IOException {
			if(isStop){
				out.close();
			}else{
				// Single-byte writes do not advance progress, so only array writes are reported.
				out.write(b);
			}
		}
	}

}
