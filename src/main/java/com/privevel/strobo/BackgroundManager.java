/*
 * Loads an image from a content URI string and sets it as the background of a LinearLayout. The
 * bitmap is decoded through the content resolver. A read failure is only printed and leaves the
 * bitmap null.
 */
package com.privevel.strobo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import java.io.IOException;

public class BackgroundManager {

    //Construtor privado para evitar criacao da classe
    private BackgroundManager(){

    }

    public static void updateBackground(Context context, LinearLayout linearLayout, String stringUri){
        Uri imagemSelecionada = Uri.parse(stringUri);
        Bitmap img = null;
        try {
            img = MediaStore.Images.Media.getBitmap(context.getContentResolver(),imagemSelecionada);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), img));
        }else{
            linearLayout.setBackground(new BitmapDrawable(context.getResources(), img));
        }
    }
}
