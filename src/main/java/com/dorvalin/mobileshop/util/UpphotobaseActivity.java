/*
 * A base activity that gives subclasses a grid for picking up to limitPhotoNum photos from the
 * camera or the gallery through ImageChooserManager. mphotoList holds the chosen paths and, while
 * there is room, a trailing empty string that the grid shows as the add tile. Tapping that tile
 * opens the source menu, and the chooser callback inserts the new path just before the
 * placeholder. The chooser type, file path, limit and list are saved with the instance state, so a
 * result that arrives after the activity is recreated can still be submitted. Subclasses call
 * InitPhotoGridview once their layout contains gv_up_photo.
 */
package com.dorvalin.mobileshop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpphotobaseActivity extends BaseActivity implements  ImageChooserListener{
	
	private static final String TAG = "UpphotobaseActivity";
	/**
	 * 291 for the gallery or 294 for the camera, used to rebuild the chooser after the activity is
	 * recreated.
	 */
	private int chooserType;
	private ImageChooserManager imageChooserManager;
	private String filePath;
	private MyGridView photoGridview;
	private boolean isActivityResultOver = false;
	/**
	 * Local file paths or http URLs, possibly followed by the empty placeholder. The adapter reads
	 * this same list object rather than a copy.
	 */
	public ArrayList<String> mphotoList = new ArrayList<String>();
	public UpPhotoAdapter photoadapter=null;
	private int limitPhotoNum=1;//最多可选照片张数
	
	public int getLimitPhotoNum() {
		return limitPhotoNum;
	}
	public void setLimitPhotoNum(int limitPhotoNum) {
		this.limitPhotoNum = limitPhotoNum;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}
	public void InitPhotoGridview() {
		// Resets the list to a single empty placeholder, so the grid shows only the add tile.
		mphotoList.clear();
		mphotoList.add("");
		reinitializeAdapter();
	}

	private void reinitializeAdapter() {
		// Looks up the grid and builds a new adapter on every call, so the content view must
		// already contain gv_up_photo.
		photoGridview=(MyGridView)findViewById(R.id.gv_up_photo);
		photoadapter = new UpPhotoAdapter(this, mphotoList);
		photoGridview.setAdapter(photoadapter);
		photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ?> parent, View view,int position, long id) {
					Log.i("ssssssssssssssss", "----------"+position);
				// Only a tap on the last cell, and only while that cell is the empty placeholder,
				// opens the menu. Once the limit is reached the last cell is a photo, and taps are
				// ignored.
				if((position+1)==(mphotoList.size())&&mphotoList.get(position).equals("")){
					Log.i("ddddddd", "----------");
					selectImage();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 291: 从相册选择, 294: 拍照
			if (requestCode == 291|| requestCode == 294) {
				// After recreation this field is null, so the manager is rebuilt from the saved
				// chooser type and file path before the result is submitted.
				if (imageChooserManager == null) {
					reinitializeImageChooser();
				}
				// submit hands the result to the library, which reports back through onImageChosen
				// or onError.
				imageChooserManager.submit(requestCode, data);
			} 
		}
	}
	
	private void reinitializeImageChooser() {
		// 应用被回收后根据保存的状态重建选择器
		imageChooserManager = new ImageChooserManager(this,chooserType, true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}
	private void selectImage() {
		final CharSequence[] items = { "拍照", "从相册里选择","取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加照片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Options are matched by their label text, so renaming a label means changing both
				// the array and these comparisons.
				if (items[item].equals("拍照")) {
					takePicture();
				} else if (items[item].equals("从相册里选择")) {
					chooseImage();
				} else if (items[item].equals("取消")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void takePicture() {
		// chooserType is set before choose() so that onSaveInstanceState can save it while the
		// camera app is in front.
		chooserType = 294;
		imageChooserManager = new ImageChooserManager(this,294, true);
		imageChooserManager.setImageChooserListener(this);
		try {
			// choose() starts the external picker, and the path it returns is kept for
			// reinitialize. Failures are only logged, so the menu closes and nothing is added.
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void chooseImage() {
		// Follows the same flow as takePicture, using the gallery type 291.
		chooserType = 291;
		imageChooserManager = new ImageChooserManager(this,291, true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("activity_result_over", isActivityResultOver);
		outState.putInt("limitPhotoNum", limitPhotoNum);
		// Saves the whole list, including the placeholder. On restore the list is read back only
		// when activity_result_over is present, and this method always writes that key.
		outState.putStringArrayList("mphotoList", mphotoList);
		outState.putString("media_path", filePath);
		outState.putInt("chooser_type", chooserType);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Log.i("dsss", "onRestoreInstanceState------------");
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
			}
			if (savedInstanceState.containsKey("limitPhotoNum")) {
				// Falls back to 1 if the stored value is missing, which matches the field's
				// default.
				limitPhotoNum = savedInstanceState.getInt("limitPhotoNum",1);
			}
			if (savedInstanceState.containsKey("media_path")) {
				filePath = savedInstanceState.getString("media_path");
			}
			if (savedInstanceState.containsKey("activity_result_over")) {
				isActivityResultOver = savedInstanceState.getBoolean("activity_result_over");
				// The list is replaced but the adapter is not rebuilt here; an adapter that
				// already exists keeps the list object it was given.
				mphotoList = savedInstanceState.getStringArrayList("mphotoList");
				Log.i("dsss", "mphotoList------------"+ mphotoList.get(0));
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onError(String reason) {
		Log.i("dsss", "onError------------"+ reason);
	}
	@Override
	public void onImageChosen(final ChosenImage image) {
		// List and adapter changes are posted to the UI thread, because they touch the grid's
		// views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("dsss", "onImageChosen-------run-----");
				isActivityResultOver = true;
				if (image != null) {
					Log.i("dsss", "onImageChosen------------"+ image.getFileThumbnail());
					// Inserts the original file path just before the last element, which is the
					// placeholder. Example with a limit of 3: [""] becomes [a, ""], then [a, b,
					// ""], then [a, b, c, ""].
					mphotoList.add((mphotoList.size()-1),image.getFilePathOriginal());
					Log.i("dsss", "onImageChosen------------"+ image.getFilePathOriginal()+"-------"+limitPhotoNum);
				    // When the photo count (size minus the placeholder) reaches the limit, the
				    // placeholder is removed and the add tile disappears. With a limit of 3, [a,
				    // b, c, ""] becomes [a, b, c].
				    if((mphotoList.size()-1)==limitPhotoNum){
				    	mphotoList.remove(mphotoList.size()-1);
				    }
				    for(int i=0;i<mphotoList.size();i++){
				    	Log.i("dsss", "mphotoList------------"+ i+"---"+mphotoList.get(i));
				    }
				    reinitializeAdapter();
					photoadapter.notifyDataSetChanged();
				}
				else{
					Log.i("dsss", "Chosen Image: Is null");
				}
			}
		});
	}
	public class UpPhotoAdapter extends BaseAdapter {
		/**
		 * Refers to the list that was mphotoList at construction. If mphotoList is reassigned
		 * later, this adapter keeps showing the old list.
		 */
		private List<String> mList;
		private Context context;

		public UpPhotoAdapter(Context context, List<String> photoList) {
			this.context = context;
			this.mList = photoList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Loads a local path as a File URI and scales it to fit inside the view without cropping.
		 * Success and failure are only logged.
		 */
		private void loadImage(ImageView iv, final String path){
			 Picasso.with(context)
				.load(Uri.fromFile(new File(path)))
				.fit()
				.centerInside()
				.into(iv, new Callback() {
			        @Override
			        public void onSuccess() {
			        	Log.i("loadImage", "Picasso Success Loading Thumbnail - " + path);
					}

					@Override
					public void onError() {
						Log.i("loadImage", "Picasso Error Loading Thumbnail Small - " + path);
					}
				});
			
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_uploadphoto, null);
			ImageView iv_image_photo=((ImageView)view.findViewById(R.id.iv_photo));
			ImageView iv_image_colse=((ImageView)view.findViewById(R.id.iv_close));
			// The empty placeholder is shown as the add cell with its close button hidden, so it
			// cannot be deleted.
			if(mList.get(position).equals("")){
				iv_image_colse.setVisibility(View.GONE);
			}else{
				// Any entry containing http is loaded directly as a remote URL, and every other
				// entry is treated as a local file path.
				if(mList.get(position).contains("http")){
					Picasso.with(context).load(mList.get(position)).into(iv_image_photo);
				}else{
					loadImage(iv_image_photo,mList.get(position));
				}
			}
			iv_image_colse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DeleteClick(position);
				}		
			});
			return view;
		}

	}
	/**
	 * If the list is full with no placeholder, an empty placeholder is appended before pos is
	 * removed, which brings the add tile back. Example with a limit of 3: [a, b, c] becomes [a, b,
	 * c, ""], and removing index 1 gives [a, c, ""].
	 */
	public void DeleteClick(int pos){
		Log.i("sssssssDeleteClicksssssssss", "----------"+pos);
		if(mphotoList.size()==limitPhotoNum){
			if(!"".equals(mphotoList.get(mphotoList.size()-1))){
				mphotoList.add(mphotoList.size(), "");
			}
		}
		mphotoList.remove(pos);
		// Only the existing adapter is notified, which is enough because that adapter reads
		// mphotoList by reference.
		photoadapter.notifyDataSetChanged();
		
	}

}
