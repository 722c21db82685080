// Stand-in for Banner 1.x (com.youth.banner): shows one banner image (a URL, resource or the like)
// in the ImageView the banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
