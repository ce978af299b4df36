/*
 * Builds the More screen from its binding. Section titles open home screens, and the text-size row
 * opens a picker whose choice comes back through onTextSizeChange. The notifications switch stores
 * its value and applies it to push. A list shows links built from the activity's config menu: app
 * links open externally, and other links open in a web view fragment added over the main
 * container. The binding is cleared in onDestroyView, so late callbacks check it first.
 */
package com.prilano.greenradio.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.greenradio.App;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.databinding.MoreFragmentBinding;
import com.prilano.greenradio.databinding.MoreFragmentCellBinding;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.MenuModel;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The More tab: links to the app's sections, the settings (text size, notifications), the
 * station's other pages and apps from the config menu, and the app's version.
 */
public class MoreFragment extends Fragment implements TextSizeChangeListener {
    public static final String NAME = MoreFragment.class.getSimpleName();
    /**
     * The key defaults to true, so on a fresh install the switch shows as on.
     */
    private static final String NOTIFICATIONS_PREFS = "NotificationsToggle";
    private static final String NOTIFICATIONS_KEY = "NotificationValue";

    private AppActivity mActivity;
    private MoreFragmentBinding mBinding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the host to be an AppActivity; any other host throws ClassCastException
        // here.
        mActivity = (AppActivity) getActivity();
        mBinding = MoreFragmentBinding.inflate(inflater, container, false);

        mBinding.titleNews.setOnClickListener(v -> openSection("News"));
        mBinding.titleVideo.setOnClickListener(v -> openSection("Video"));
        mBinding.titleAudio.setOnClickListener(v -> openSection("Audio"));
        mBinding.titleTraffic.setOnClickListener(v -> openSection("Traffic"));
        // Both traffic rows lead to the same Traffic section as the title row.
        mBinding.titleTrafficFeed.setOnClickListener(v -> openSection("Traffic"));
        mBinding.titleLatestTrafficReport.setOnClickListener(v -> openSection("Traffic"));

        mBinding.textSizeLayout.setOnClickListener(v -> new TextSizeListDialogFragment()
                .show(mActivity.getSupportFragmentManager(), TextSizeListDialogFragment.class.getSimpleName()));
        showTextSize();
        // A size chosen in the dialog is reported back through onTextSizeChange, which refreshes
        // the label.
        mActivity.setTextSizeChangeListener(this);

        // The same preference AppActivity reads when it starts.
        mBinding.notificationsToggle.setChecked(mActivity.getSharedPreferences(NOTIFICATIONS_PREFS, Context.MODE_PRIVATE)
                .getBoolean(NOTIFICATIONS_KEY, true));
        // Each flip saves the choice and applies it to push at once, rather than waiting for the
        // next start.
        mBinding.notificationsToggle.setOnCheckedChangeListener((button, isChecked) -> {
            mActivity.getSharedPreferences(NOTIFICATIONS_PREFS, Context.MODE_PRIVATE).edit().putBoolean(NOTIFICATIONS_KEY, isChecked).apply();
            ((App) mActivity.getApplication()).setNotificationValue(isChecked);
        });

        try {
            // Appends versionName to the app name, for example "AppName 4.2.0"; when the package
            // lookup fails, only the name is shown.
            mBinding.info.setText(getString(R.string.app_name) + " " + mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            mBinding.info.setText(R.string.app_name);
        }

        mBinding.recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // The link list is built once per view creation, so menu changes appear only when the view
        // is recreated.
        mBinding.recycler.setAdapter(new LinksAdapter(links()));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onTextSizeChange() {
        // The activity can still call this after onDestroyView has nulled the binding, hence the
        // check.
        if (mBinding != null) {
            showTextSize();
        }
    }

    /**
     * Opens a section the way its bottom bar item does; the close button then leads back here.
     */
    private void openSection(String screenName) {
        mActivity.showHomeScreen(screenName);
        mActivity.showHomeScreen(getString(R.string.more));
    }

    private void showTextSize() {
        // Compares the stored size with each enum value's size; when none matches, the label keeps
        // its previous text.
        final int fontSize = PrefManager.Companion.getInstance(mActivity).getPrefFontSize();
        for (FontSizeUtility.FontSIZE size : FontSizeUtility.FontSIZE.values()) {
            if (size.getFontSize() == fontSize) {
                // EXTRA_LARGE_X2 reads "Extra large x2"
                final String name = size.name().replace('_', ' ').toLowerCase();
                mBinding.textSizeSelectedTextview.setText(Character.toUpperCase(name.charAt(0)) + name.substring(1));
            }
        }
    }

    /**
     * The config menu's web pages (about, contact, contests...) and the station's other apps.
     */
    private List<MenuModel> links() {
        final List<MenuModel> links = new ArrayList<>();
        // With no data or no menu the list is simply empty; the cast needs the "menu" entry to be
        // a ConfigStore.Menu.
        final ConfigStore.Menu menu = mActivity.getData() != null ? (ConfigStore.Menu) mActivity.getData().getConfigStore().get("menu") : null;
        if (menu != null) {
            for (MenuModel model : menu.values()) {
                // Keeps items outside the news section that have both a title and a non-empty
                // link; for apps the link is the android_url from their JSON, so an app without
                // one is dropped.
                if (!MenuModel.SECTION_NEWS.equals(model.section) && !TextUtils.isEmpty(linkOf(model)) && !TextUtils.isEmpty(model.title)) {
                    links.add(model);
                }
            }
        }
        return links;
    }

    /**
     * An app's store link from its extra JSON, else the item's page.
     */
    private static String linkOf(MenuModel model) {
        if (MenuModel.SECTION_APPLICATION.equals(model.section)) {
            try {
                // optString gives an empty string for a missing key, which links() then filters
                // out, and invalid JSON gives null, which is filtered out as well.
                return new JSONObject(model.extra).optString("android_url");
            } catch (JSONException e) {
                return null;
            }
        }
        // Every other section uses the item's own url.
        return model.url;
    }

    private void openLink(MenuModel model) {
        // linkOf is worked out again here; items only reach this point after links() has found it
        // non-empty.
        final Uri uri = Uri.parse(linkOf(model));
        if (MenuModel.SECTION_APPLICATION.equals(model.section)) {
            // App links go to whatever activity handles a view intent for that store URL.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            final WebViewFragment fragment = new WebViewFragment();
            final Bundle args = new Bundle();
            args.putString(WebViewFragment.ARGS_TITLE_KEY, model.title);
            args.putString(WebViewFragment.ARGS_URL_KEY, uri.toString());
            args.putString(WebViewFragment.ARGS_AUTHORITY_KEY, uri.getAuthority());
            fragment.setArguments(args);
            // Added over the main container instead of replacing it and put on the back stack, so
            // back removes it; allowing state loss lets a late click still commit.
            mActivity.getSupportFragmentManager().beginTransaction().add(R.id.mainFragment, fragment, WebViewFragment.NAME)
                    .addToBackStack(WebViewFragment.NAME).commitAllowingStateLoss();
        }
    }

    /**
     * Shows each link's title and opens it on tap; the list it gets at construction never changes.
     */
    private class LinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MenuModel> mLinks;

        LinksAdapter(List<MenuModel> links) {
            mLinks = links;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, because ViewHolder is abstract; the cell binding is not kept
            // and is bound again from itemView on each bind.
            return new RecyclerView.ViewHolder(MoreFragmentCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MenuModel model = mLinks.get(position);
            // bind looks the views up in the given item, so this also works on recycled holders.
            MoreFragmentCellBinding.bind(holder.itemView).title.setText(model.title);
            holder.itemView.setOnClickListener(v -> openLink(model));
        }

        @Override
        public int getItemCount() {
            return mLinks.size();
        }
    }
}
