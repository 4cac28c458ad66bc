/*
 * Shows a scrolling list of every drawable whose name contains "ic_", each as a 150x150 image with
 * a short label, and returns the user's pick to the caller. onCreate finds the drawables by
 * reflection and builds one RelativeLayout row per icon with the shared onClick listener. The
 * first tap on a row highlights it and unhighlights the one selected before it; a second tap on
 * the same row puts the image's resource id and label into the result Intent and finishes. The
 * before_view field carries the current selection between taps.
 */
package dev.zaldavel.edgepanel.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EdgeNaviPrefIconActivity extends Activity {
	/**
	 * Id of the highlighted row, or -1 before any row has been tapped; onClick compares it with
	 * the tapped row to tell a first tap from a confirming second tap.
	 */
	int before_view = -1; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> itemList = new ArrayList<String>();
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        
        // Reads the static int fields of the generated drawable class, so the list always matches
        // the drawables packed into the app.
        Field[] fields = R.drawable.class.getFields();
         
         
        for (Field f : fields) {                 
            try {
            	// The match is on "ic_" anywhere in the name. If reading a field throws, the loop
            	// stops and only the icons collected so far are shown.
            	if(f.getName().contains("ic_")) {
                	
            		itemList.add(f.getName());                 
                    indexList.add(f.getInt(null));
            	}
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        setContentView(R.layout.item);
        final LinearLayout itemLayout = (LinearLayout)findViewById(R.id.items);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
         
        for ( int i = 0; i < itemList.size(); i++ ) {
         
            RelativeLayout item = new RelativeLayout(this);
            // The row gets the resource id minus 0x10000000 and its image keeps the raw resource
            // id, so the row and its image carry different ids; before_view stores the row id, and
            // the image id is what is returned as the chosen icon.
            item.setId(indexList.get(i) - 0x10000000);
            ImageView img = new ImageView(this);
            TextView des = new TextView(this);
             
            // Each icon is decoded and scaled to 150x150 pixels so all rows are the same height.
            Bitmap tmp_bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), indexList.get(i)), 150, 150, true);
            img.setId(indexList.get(i));
            img.setImageBitmap(tmp_bitmap);
            
            String tmp_name = itemList.get(i);
            // Strips the prefix and size suffix for the label, e.g. "ic_home_white_48dp" becomes
            // "home".
            tmp_name = tmp_name.replace("ic_", "");
            tmp_name = tmp_name.replace("_white_48dp", "");
            
            des.setText(tmp_name);
            des.setTextSize(15.0F);
            item.setOnClickListener(onClick);

            item.addView(img);
            item.addView(des);
             
            RelativeLayout.LayoutParams item_img_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            item_img_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            item_img_param.setMargins(0, 0, 5, 0);
            RelativeLayout.LayoutParams item_des_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the label to the right of the image; this needs the image id set earlier.
            item_des_param.addRule(RelativeLayout.RIGHT_OF ,img.getId());
             
            img.setLayoutParams(item_img_param);
            des.setLayoutParams(item_des_param);
             
            itemLayout.addView(item);
             
        }
    }
    
    View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewGroup item_parent;
			int child_count;
			
			// A row is already highlighted; tapping it again confirms the choice, and tapping
			// another row first restores the old row's look.
			if ( before_view != -1) {
				if ( before_view == v.getId() ) {
					// second click on the same item: return the selection
					item_parent = (ViewGroup) findViewById(before_view);
					int return_id = -1;
					String return_string = null;
					child_count = item_parent.getChildCount();
					
				    for( int i = 0; i < child_count; i++) {
				        View view = item_parent.getChildAt(i);
				        if ( view instanceof ImageView ) {
				        	// The image id is the drawable resource id, so the caller receives a
				        	// usable resource id together with the label text.
				        	return_id = view.getId();
				        } else if ( view instanceof TextView ) {
				        	return_string = ((TextView) view).getText().toString();
				 			Toast.makeText(
				 					getApplicationContext(), 
				 					return_string + " selected", 
				 					Toast.LENGTH_SHORT
				 			).show();
				        }
				    }
					Intent returnIntent = new Intent();
					returnIntent.putExtra("dev.zaldavel.edgepanel.navigation.iconId", return_id);
					returnIntent.putExtra("dev.zaldavel.edgepanel.navigation.iconString", return_string);
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
					return;
				}
				
				else {
					// Resets the previous row to the panel background, a white tint on the icon
					// and grey text.
					item_parent = (ViewGroup) findViewById(before_view);
					item_parent.setBackgroundColor(C.panel_back_ground_color);
					child_count = item_parent.getChildCount();
				    for( int i = 0; i < child_count; i++) {
				        View view = item_parent.getChildAt(i);
				        if ( view instanceof ImageView ) {
				        	((ImageView) view).setColorFilter(Color.WHITE);
				        } else if ( view instanceof TextView ) {
				        	((TextView) view).setTextColor(C.watch_font_color);
				        }
				    }
				}
			}
			
			// Highlights the tapped row: white background with black icon tint and black text.
			item_parent = (ViewGroup) v;
			item_parent.setBackgroundColor(Color.WHITE);
			child_count = item_parent.getChildCount();
			
		    for( int i = 0; i < child_count; i++) {
		        View view = item_parent.getChildAt(i);
		        if ( view instanceof ImageView ) {
		        	((ImageView) view).setColorFilter(Color.BLACK);
		        } else if ( view instanceof TextView ) {
		        	((TextView) view).setTextColor(Color.BLACK);
		        }
		    }
			
			// Stores the row's id so the next tap can tell whether the same row was tapped again.
			before_view = v.getId();
		}};
}
