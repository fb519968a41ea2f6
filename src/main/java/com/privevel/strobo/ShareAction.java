/*
 * Builds a plain-text ACTION_SEND intent with a subject and a store link, then starts a chooser
 * from the constructor, so creating an instance is itself the share action.
 */
package com.privevel.strobo;

import android.content.Context;
import android.content.Intent;

public class ShareAction {

    Intent intent = new Intent(Intent.ACTION_SEND);
    public ShareAction(Context context) {
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT,"Baixe tamb\u00e9m o APP Strobo Led! \u00c9 muito divertido!!! #StroboLed");
        intent.putExtra(Intent.EXTRA_TEXT," \n https://play.google.com/store/apps/details?id=com.privevel.strobo");
        context.startActivity(Intent.createChooser(intent, "Compartilhar"));
    }

}
