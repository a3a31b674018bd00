/*
 * Shows the PNG whose file name arrives in the KEY_SCREENSHOOT_NAME extra, read from
 * ScreenshotHelper.filePath. When send is pressed, it hands that same file and the typed text to
 * the system share chooser. The file is resolved once in onCreate and reused by the click handler,
 * so the image shown and the image sent are always the same file.
 */
package com.selmemex.keeweight.chart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.ScreenshotHelper;

import java.io.File;

/**
 * Shows the chart screenshot named by the KEY_SCREENSHOOT_NAME extra and shares it with the typed
 * text through Android's share chooser.
 */
public class ShareActivity extends Activity {

	private EditText edit_content;
	private File file_screenshot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The caller must put the file name in the extra, because File does not accept a null
		// child name.
		file_screenshot = new File(ScreenshotHelper.filePath, getIntent().getStringExtra(Global.KEY_SCREENSHOOT_NAME));
		ImageView image_chart = (ImageView) findViewById(R.id.image_chart);
		// decodeFile returns null for a file it cannot read, and the image view is then left
		// empty.
		image_chart.setImageBitmap(BitmapFactory.decodeFile(file_screenshot.getPath()));
		edit_content = (EditText) findViewById(R.id.edit_content);
		Button button_send = (Button) findViewById(R.id.button_send);
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionClickSend();
			}
		});
	}

	private void actionClickSend() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		// A file: Uri of the saved PNG; ChartTest checks that it equals Uri.fromFile of the same
		// path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file_screenshot));
		intent.putExtra(Intent.EXTRA_TEXT, edit_content.getText().toString());
		// createChooser wraps the send intent in an ACTION_CHOOSER intent that holds it under
		// EXTRA_INTENT.
		startActivity(Intent.createChooser(intent, getString(R.string.Share)));
	}
}
