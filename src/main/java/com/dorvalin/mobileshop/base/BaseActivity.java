/*
 * Base screen that, whenever a layout is set, initialises the shared image loader once, fills
 * annotated view fields by reflection, wires their click methods, and makes the common back view
 * finish the screen. It also keeps one lazily made progress dialog that subclasses show around
 * requests and that is closed on destroy, and it routes titles to the common title view.
 */
package com.dorvalin.mobileshop.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.zydroid.util.ZyInjector;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {
	protected ImageLoader imageLoader;
	private ProgressDialog progressDialog;

	/**
	 * Injection runs here, so annotated fields stay null until a subclass calls setContentView.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		imageLoader = ImageLoader.getInstance();
		// The loader is process-wide, so init runs only for the first screen that sets a layout.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		injectViews();
		View back = findViewById(R.id.login_common_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** 填充 @ZyInjector 标注的控件，并绑定 click 指定的方法 */
	private void injectViews() {
		// The walk goes from the runtime class up to, but not including, BaseActivity, so
		// annotated fields at every subclass level are filled.
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ZyInjector injector = field.getAnnotation(ZyInjector.class);
				if (injector == null) {
					continue;
				}
				View view = findViewById(injector.id());
				try {
					field.setAccessible(true);
					// The field is set even when the id is not in this layout, which leaves it
					// null, and no click handler is added.
					field.set(this, view);
					if (view != null && injector.click().length() > 0) {
						// The named method must be public, take one View and exist on the runtime
						// class. Otherwise the lookup throws and setContentView fails with the
						// field's name.
						final Method method = getClass().getMethod(injector.click(), View.class);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(BaseActivity.this, v);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(field.getName(), e);
				}
			}
		}
	}

	public void setNewTitle(CharSequence title) {
		((TextView) findViewById(R.id.login_common_title)).setText(title);
	}

	/** 界面无标题栏，setTitle 的标题显示在公共标题栏上 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setNewTitle(title);
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// A finishing screen cannot show a dialog, so the call is skipped, and a dialog already
		// showing is not shown twice.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The reply read as the given bean; null when it is empty or no JSON object. */
	public <T> T readReply(String result, Class<T> cls) {
		// Callers check the result for null instead of catching parse errors.
		try {
			return new Gson().fromJson(result, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public void baseStartActivity(Intent intent) {
		startActivity(intent);
	}

	public void baseStartActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the window goes away keeps it from staying attached to a
		// destroyed screen.
		dismissProgress();
		super.onDestroy();
	}
}
