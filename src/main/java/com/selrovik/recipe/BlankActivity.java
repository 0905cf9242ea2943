/*
 * Opens a link from the launch intent through WebSchemeRedirect and closes without showing
 * anything. The link is the intent data, or else the Push_Url extra, falling back to the url extra
 * when that is empty; with no link the activity only finishes.
 */
package com.selrovik.recipe;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrovik.push.WebSchemeRedirect;

public class BlankActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getExtras();
		RecipeApplication app = (RecipeApplication)getApplication();
        
        Uri data = getIntent().getData();
        if(data==null && extra!=null){
        	String u = extra.getString("Push_Url");
        	if(TextUtils.isEmpty(u)){
        		u = extra.getString("url");
        	}
        	if(!TextUtils.isEmpty(u)){
        		data = Uri.parse(u);
        	}
        }
        if(data != null){
        	WebSchemeRedirect.handleWebClick(this, data, extra,true);
        	finish();
        	app.removeActivity(this);
        }else{
        	finish();
        }
	}

}
