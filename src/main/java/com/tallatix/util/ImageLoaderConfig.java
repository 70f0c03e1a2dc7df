/*
 * Builds one configuration object through chained calls on e_2.a_2, starting from the context and
 * a nested c_2.a_2 object given values such as 200, IN_SAMPLE_INT, RGB_565 and a #666666
 * ColorDrawable. It then hands the result to the object returned by d_2.a().
 */
package com.tallatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;

/**
 * Image loader configuration
 */
public class ImageLoaderConfig {

    /**
     * Each call builds a fresh configuration and applies it again.
     */
    public static void initImageLoader(Context context) {
        e_2 config = new e_2.a_2(context)
                .a(new c_2.a_2()
                        .a(new com.e.a.b.c.b_2(200))
                        .a(true)
                        .b(true)
                        .a(com.e.a.b.a.d.IN_SAMPLE_INT)
                        .a(Bitmap.Config.RGB_565)
                        .a(new ColorDrawable(Color.parseColor("#666666")))
                        .a()
                )
                .a(new com.e.a.a.b.a.c())
                .a(5)
                .a()
                .a(480, 320, null)
                .b(4)
                .a(new com.e.a.b.d.a_2(context))
                .b()
                ;
        d_2.a().a(config);
    }

}
