/*
 * ButterKnife binding for VideoCutterActivity: the constructor looks up each view by ID in the
 * given root and assigns it to the activity's package-visible fields, and unbind clears them.
 */
package com.selrovik.recipe.release;

import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.VideoUtils.ThumbnailView;

public class VideoCutterActivity_ViewBinding implements Unbinder {
  private VideoCutterActivity target;

  @UiThread
  public VideoCutterActivity_ViewBinding(VideoCutterActivity target, View source) {
    this.target = target;

    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.llThumbnail = Utils.findRequiredViewAsType(source, R.id.llThumbnail, "field 'llThumbnail'", LinearLayout.class);
    target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnailView, "field 'thumbnailView'", ThumbnailView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.playSeekBar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    VideoCutterActivity target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views once unbinding is done.
    target.textureView = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.llThumbnail = null;
    target.thumbnailView = null;
    target.tvCurrentTime = null;
    target.tvEndTime = null;
    target.seekBar = null;
  }
}
