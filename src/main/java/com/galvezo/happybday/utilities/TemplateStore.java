/*
 * Builds the wish templates from a fixed list of string resource ids. Each text is read from the
 * context's resources or from resources passed in, such as those of another language.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;
import android.content.res.Resources;

import com.galvezo.happybday.R;
import com.galvezo.happybday.templates.WishTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The wish templates, read from the string resources in the device's or another language.
 */
public class TemplateStore {

    private static final int[] TEMPLATE_IDS = {R.string.template_1, R.string.template_2,
            R.string.template_3, R.string.template_4, R.string.template_5};

    private final Context context;

    public TemplateStore(Context context) {
        this.context = context;
    }

    public List<WishTemplate> loadTemplates() {
        return loadTemplates(context.getResources());
    }

    /**
     * Each template keeps the text read here for render, while getText reads its id again in
     * whatever context it is given.
     */
    public List<WishTemplate> loadTemplates(Resources resources) {
        List<WishTemplate> templates = new ArrayList<>();
        for (int resId : TEMPLATE_IDS) {
            templates.add(new WishTemplate(resId, resources.getString(resId)));
        }
        return templates;
    }
}
