/*
 * Shows a one-field editor. Its caption and starting text come from the "title" and "content"
 * extras, and the edited value goes back to the caller through setResult. The title string also
 * picks the rules. When it equals the phone_edit resource, the field takes phone input and Save
 * requires PhoneValidator.isMobileNumber. When it equals cityname_edit, Save accepts at most 15
 * characters. An accepted value comes back under the "phone" or "cityname" key with RESULT_OK, and
 * the back and Cancel buttons just close the screen.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.parser.PhoneValidator;

public class EditActivity extends Activity implements OnClickListener{
	
	//头部
	private RelativeLayout backLayout,hiddenSearchLayout;
	private TextView headTextView;
	private ImageView leftMenuImage;//返回按钮图标
	private String title;//标题
	private Button saveButton,cancelButton;//保存和取消按钮
	private EditText editText;//编辑框
	private String content;//编辑框内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		
		backLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headTextView = (TextView) findViewById(R.id.head_text);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		hiddenSearchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		saveButton = (Button) findViewById(R.id.save_edit);
		cancelButton = (Button) findViewById(R.id.cancel_edit);
		editText = (EditText) findViewById(R.id.edittext_edit);
		
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Extras are read only when present; without them title and content stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			content = bundle.getString("content");
		}
		
		//初始化头部
		leftMenuImage.setImageResource(R.drawable.return_back);
		hiddenSearchLayout.setVisibility(View.GONE);
		headTextView.setText(title);
		if (title.equals(getResources().getString(R.string.phone_edit))) {
			//如果是电话号
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		editText.setText(content);
		// The whole starting text is selected, from 0 to its length, so typing replaces it instead
		// of appending to it.
		Editable etext = editText.getText();
		Selection.setSelection(etext, 0, etext.length());
		
		// ADJUST_RESIZE shrinks the window's layout when the soft keyboard opens, so the editor
		// and buttons are laid out in the space left above it.
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		AppState.INSTANCE.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.head_layout_showLeft:
			//返回按钮
			finish();
			break;
		case R.id.save_edit:
			String edit = editText.getText().toString();
			// An empty field never reaches the title checks; it only shows the is_null toast.
			if (edit == null || edit.equals("")) {
				Toast.makeText(EditActivity.this, getResources().getString(R.string.is_null), Toast.LENGTH_LONG).show();
			} else {
				if (title.equals(getResources().getString(R.string.phone_edit))) {
					//编辑手机号
					if (PhoneValidator.isMobileNumber(edit)) {
						Intent data = new Intent(EditActivity.this,MySpaceActivity.class);
						data.putExtra("phone", edit);
						setResult(RESULT_OK,data);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						// This break leaves the switch at once, so the city-name check below is
						// not reached after a valid phone number.
						break;
					} else {
						Toast.makeText(EditActivity.this, getResources().getString(R.string.true_numble), Toast.LENGTH_LONG).show();
					}
				}
				// For a city name the limit counts chars: a 15-character name is accepted, while a
				// 16-character one shows the city_tip toast and the screen stays open.
				if (title.equals(getResources().getString(R.string.cityname_edit))) {
					//编辑城市名
					if (edit.length() <= 15) {
						Intent data = new Intent(EditActivity.this,MySpaceActivity.class);
						data.putExtra("cityname", edit);
						setResult(RESULT_OK,data);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						Toast.makeText(EditActivity.this, getResources().getString(R.string.city_tip), Toast.LENGTH_LONG).show();
					}
				}
			}
			
			break;
		case R.id.cancel_edit:
			//取消按钮
			finish();
			break;
		}
		
	}
	
	

}
