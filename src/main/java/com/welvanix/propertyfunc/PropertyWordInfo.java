/*
 * Shows one message and its reply, taken from the serialized PropertyMessage2 in the starting
 * intent's "data" extra. setup must run after initViews, because it writes into the text views
 * found there.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.PropertyMessage2;

public class PropertyWordInfo extends Activity implements View.OnClickListener {

	private PropertyWordInfo activity = null;
	private TextView wordText;
	private ImageView backButton = null;
	private PropertyMessage2 message;
	private TextView replyText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_word_info);
		activity = this;
		setup();
	}

	public void setup() {
		initViews();
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras with a "data" entry; without them the method calls that
		// follow fail.
		message = (PropertyMessage2) bundle.getSerializable("data");
		wordText.setText(message.getMsgBody());
		// getIsReply must hold an integer string: 1 shows the stored reply, any other number shows
		// placeholder text, and non-numeric text makes parseInt throw NumberFormatException.
		if (Integer.parseInt(message.getIsReply()) == 1) {
			replyText.setText(message.getMsgReply());
		} else {
			replyText.setText("暂时还没有回复......");
		}
	}

	public void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.wordText = (TextView) this.findViewById(R.id.word);
		this.replyText = (TextView) this.findViewById(R.id.reply_word);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
