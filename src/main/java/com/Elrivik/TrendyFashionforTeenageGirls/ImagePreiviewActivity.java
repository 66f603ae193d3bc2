/*
 * Shows one image full screen with pinch zoom and a bottom bar to share it, set it as wallpaper,
 * or add it to favorites. Share and wallpaper both save the view's current drawing as a JPEG in a
 * "share" folder under the public Pictures directory. They then pass a FileProvider content URI to
 * a chooser, and both go through ensureStoragePermission first. When that starts a permission
 * request, the action stops, and onRequestPermissionsResult replays it by request code once the
 * permission is granted. Favorites go into the default shared preferences, which FavoriteActivity
 * reads.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

public class ImagePreiviewActivity extends android.support.v7.app.AppCompatActivity {
	
	TouchImageView imageView;
	
	AdView adView;
	
	private void setAsWallpaper() {
		this.imageView.setDrawingCacheEnabled(true);
		// The drawing cache is the view as it is drawn now, so the saved picture follows the
		// current zoom rather than the source file.
		Bitmap bitmap = this.imageView.getDrawingCache();
		File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share");
		// mkdirs also returns false when the folder already exists, so this log alone does not
		// mean the save will fail.
		if (!root.mkdirs())
			Log.e("ImageSaver", "Directory not created");
		String fileName = DateFormat.getDateTimeInstance().format(new Date());
		// Named after the current date and time in the device's default format.
		File outfile = new File(root, fileName + ".jpg");
		try {
			FileOutputStream outputStream = new FileOutputStream(outfile);
			try {
				// Quality 100 is the highest JPEG setting; the finally block closes the stream
				// even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			} finally {
				outputStream.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// A failed write ends here without opening the chooser.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		// getUriForFile throws unless this authority matches a provider declared in the manifest
		// whose paths cover the file.
		Uri uri = FileProvider.getUriForFile(this, "com.example.TrendyFashionforTeenageGirls.provider", outfile);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("mimeType", "image/*");
		// These flags let whichever app is picked read and write the image through the content
		// URI.
		intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, "Set as:"));
	}

	// Requests the storage permission when missing; the result arrives in onRequestPermissionsResult
	private boolean ensureStoragePermission(int requestCode) {
		// Returns true when the permission is already held or the device is below API 23. False
		// means a request is now pending and the caller must stop.
		boolean hasStorage = true;
		// Runtime permissions only apply from API 23.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			hasStorage = false;
			// The request code tells onRequestPermissionsResult which action waits on the answer:
			// 73 for the wallpaper, 74 for sharing.
			android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		}
		return hasStorage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preiview);
		
		this.imageView = findViewById(R.id.image);
		String filePath =  getIntent().getStringExtra("image_path");
		// Picasso loads image_path asynchronously and shows ic_error if the load fails.
		Picasso.with(this).load(filePath).error(R.drawable.ic_error).into(this.imageView);
		

		this.adView = findViewById(R.id.ad_view);
		this.adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = (new AdRequest.Builder()).build();
		this.adView.loadAd(adRequest);
		

		BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				if (item.getItemId() == R.id.action_share) {
					// A pending permission request ends this tap here; onRequestPermissionsResult
					// replays it under code 74.
					if (!ImagePreiviewActivity.this.ensureStoragePermission(74))
						return false;
					// Same save steps as setAsWallpaper, but a failure returns false without
					// sharing.
					ImagePreiviewActivity.this.imageView.setDrawingCacheEnabled(true);
					Bitmap bitmap = ImagePreiviewActivity.this.imageView.getDrawingCache();
					File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share");
					if (!root.mkdirs())
						Log.e("ImageSaver", "Directory not created");
					String fileName = DateFormat.getDateTimeInstance().format(new Date());
					File outfile = new File(root, fileName + ".jpg");
					try {
						FileOutputStream outputStream = new FileOutputStream(outfile);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						} finally {
							outputStream.close();
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						return false;
					}
					Uri uri = FileProvider.getUriForFile(ImagePreiviewActivity.this, "com.example.TrendyFashionforTeenageGirls.provider", outfile);
					// ACTION_SEND with EXTRA_STREAM hands the content URI to the app the user
					// picks.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					ImagePreiviewActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
				} else if (item.getItemId() == R.id.action_wallpaper) {
					if (ImagePreiviewActivity.this.ensureStoragePermission(73))
						ImagePreiviewActivity.this.setAsWallpaper();
				} else if (item.getItemId() == R.id.action_favorite) {
					// file_name is stored as both key and value, so adding the same image again
					// overwrites its one entry rather than adding a duplicate.
					String key = ImagePreiviewActivity.this.getIntent().getStringExtra("file_name");
					PreferenceManager.getDefaultSharedPreferences(ImagePreiviewActivity.this)
							.edit()
							.putString(key, key)
							.apply();

					Toast.makeText(ImagePreiviewActivity.this, "Successfully added to favorites", Toast.LENGTH_LONG).show();
				}
				// Returning false keeps the tapped item from showing as selected, so the bar
				// behaves as three buttons.
				return false;
			}
		});
		(Toast.makeText(this, "Pinch to zoom image", Toast.LENGTH_LONG)).show();
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Treats any positive first result as consent and continues the wallpaper or share flow
		// that was waiting on it.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 73)
				setAsWallpaper();
			else
				((BottomNavigationView) findViewById(R.id.bottom_navigation)).getMenu().performIdentifierAction(R.id.action_share, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}
}
