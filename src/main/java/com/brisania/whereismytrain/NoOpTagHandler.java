/*
 * Html.TagHandler that ignores every tag Html does not know, so such tags are dropped while the
 * text inside them is kept.
 */
package com.brisania.whereismytrain;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

final class NoOpTagHandler implements Html.TagHandler {
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        return;
    }
}
