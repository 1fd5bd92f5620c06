/*
 * Connects an ExportBirthdaysActivity to its layout. After the base binding runs, it looks up the
 * send button, toolbar and content group by id, stores them in the activity's fields and routes
 * send clicks to onClickSend. unbind reverses this, clearing the fields and the click listener
 * before delegating to the base.
 */
package com.galvezo.happybday.features.exportlist;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_ViewBinding;

public class ExportBirthdaysActivity_ViewBinding extends BaseChooseBirthdaysActivity_ViewBinding {
    private ExportBirthdaysActivity target;

    private View sendButtonView;

    public ExportBirthdaysActivity_ViewBinding(final ExportBirthdaysActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The send view is kept separately so unbind can remove its listener after the activity
        // field is cleared.
        sendButtonView = view = Utils.findRequiredView(source, R.id.export_bd_send, "field 'sendButton' and method 'onClickSend'");
        target.sendButton = Utils.castView(view, R.id.export_bd_send, "field 'sendButton'", TextView.class);
        // The debouncing listener filters rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSend();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.export_bd_toolbar, "field 'toolbar'", Toolbar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.export_bd_content, "field 'content'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ExportBirthdaysActivity target = this.target;
        // target is nulled below, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendButton = null;
        target.toolbar = null;
        target.content = null;

        sendButtonView.setOnClickListener(null);
        sendButtonView = null;

        super.unbind();
    }
}
