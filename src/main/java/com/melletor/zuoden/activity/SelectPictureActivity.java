package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.ImageViewAdapter;
import com.melletor.zuoden.entity.FileInfor;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片：先列出存储卡上有图片的文件夹，点开一个后以网格显示其中的图片，点选的图片路径以
 * "ImageUrl" 返回
 */
public class SelectPictureActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lvDir = null;
	private GridView gvImage = null;
	private DirAdapter dirAdapter = null;
	private ImageViewAdapter imageAdapter = null;

	// 文件夹路径 -> 其中的图片（地址为 file:// 形式，供 ImageLoader 显示）
	private Map<String, List<FileInfor>> imageMap = new LinkedHashMap<String, List<FileInfor>>();
	/**
	 * Holds imageMap's keys in scan order and gives the folder list its positions.
	 */
	private List<String> dirList = new ArrayList<String>();
	/**
	 * Shared with ImageViewAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<FileInfor> imageList = new ArrayList<FileInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		setCenterString("选择图片");

		lvDir = (ListView) findViewById(R.id.listview);
		gvImage = (GridView) findViewById(R.id.gridview);
		dirAdapter = new DirAdapter();
		imageAdapter = new ImageViewAdapter(getActivity(), imageList);
		lvDir.setAdapter(dirAdapter);
		gvImage.setAdapter(imageAdapter);
		lvDir.setOnItemClickListener(this);
		gvImage.setOnItemClickListener(this);

		showLoadingView(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The map is built off the main thread and handed over only when complete, so the
				// adapters never see a half-filled map.
				Map<String, List<FileInfor>> tempMap = new LinkedHashMap<String, List<FileInfor>>();
				scanDir(Environment.getExternalStorageDirectory(), tempMap);
				ViewUtils.sendMessage(handler, 1, tempMap);
			}
		}).start();
	}

	/**
	 * 递归查找图片，跳过隐藏文件夹（如缩略图缓存）
	 */
	private static void scanDir(File dir, Map<String, List<FileInfor>> map) {
		// listFiles gives null for unreadable folders, which ends that branch of the walk.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting by path keeps the order of folders and images the same between runs.
		Arrays.sort(files);
		List<FileInfor> images = new ArrayList<FileInfor>();
		for (File file : files) {
			String name = file.getName();
			// Subfolders are scanned before this folder's entry is added, so a nested folder can
			// appear in the map ahead of its parent.
			if (file.isDirectory()) {
				if (!name.startsWith(".")) {
					scanDir(file, map);
				}
			} else if (name.toLowerCase().matches(".+\\.(jpg|jpeg|png|gif|bmp)")) {
				images.add(new FileInfor(name, Scheme.FILE.wrap(file.getAbsolutePath())));
			}
		}
		// Folders with no matching images are left out, so every map entry holds at least one
		// image.
		if (!images.isEmpty()) {
			map.put(dir.getAbsolutePath(), images);
		}
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				imageMap = (Map<String, List<FileInfor>>) msg.obj;
				dirList.clear();
				dirList.addAll(imageMap.keySet());
				dirAdapter.notifyDataSetChanged();
				showLoadingView(false);
				// The empty view is shown only after loading has finished with no folders found.
				if (dirList.isEmpty()) {
					showNoDataView("没有找到图片");
				}
			}
		}
	};

	private void showDirList() {
		setCenterString("选择图片");
		gvImage.setVisibility(View.GONE);
		lvDir.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == lvDir) {
			String dir = dirList.get(position);
			imageList.clear();
			imageList.addAll(imageMap.get(dir));
			imageAdapter.notifyDataSetChanged();
			setCenterString(new File(dir).getName());
			lvDir.setVisibility(View.GONE);
			gvImage.setVisibility(View.VISIBLE);
		} else {
			Intent data = new Intent();
			data.putExtra("ImageUrl", Scheme.FILE.crop(imageList.get(position).getFileUrl()));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 图片网格时返回文件夹列表
		if (gvImage.getVisibility() == View.VISIBLE) {
			showDirList();
		} else {
			super.onBackPressed();
		}
	}

	class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dirList.size();
		}

		@Override
		public Object getItem(int position) {
			return dirList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows store their child views in a DirViewHolder tag, so recycled rows skip the
			// lookups.
			DirViewHolder vh = null;
			if (convertView == null) {
				vh = new DirViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_dir_item, parent, false);
				vh.ivCover = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
				vh.tvName = (TextView) convertView.findViewById(R.id.id_dir_item_name);
				vh.tvCount = (TextView) convertView.findViewById(R.id.id_dir_item_count);
				convertView.setTag(vh);
			} else {
				vh = (DirViewHolder) convertView.getTag();
			}
			String dir = dirList.get(position);
			List<FileInfor> images = imageMap.get(dir);
			vh.tvName.setText(new File(dir).getName());
			vh.tvCount.setText(images.size() + "张");
			// The cover is the folder's first image in sorted order; scanDir never stores an empty
			// list, so index 0 always exists.
			ImageLoader.getInstance().displayImage(images.get(0).getFileUrl(), vh.ivCover, getImageOptions());
			return convertView;
		}

		class DirViewHolder {
			ImageView ivCover = null;
			TextView tvName = null;
			TextView tvCount = null;
		}
	}
}
