/*
 * Shows the shop's contact screen. It inflates a layout, binds its views, applies typefaces and
 * optional label text from the inherited textsFromConfig, and wires click handlers that start
 * view, dial or SMS intents, or open a store listing when a social app is missing. The framework
 * calls onCreateView (binding, fonts, handlers) before onStart, so the views exist before any data
 * is written to them. On the first start, contact data is fetched through SettingsRepository, and
 * its callback caches the result in contactInfo, sets the inherited fragmentDataLoaded flag and
 * fills the views through processScreenData. Later starts reuse the cached data instead of
 * fetching again.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.ScreenViewOneEvent;
import analytics.ScreenViewTwoEvent;
import analytics.ScreenViewThreeEvent;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ClickableTextView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import app.customer.SettingsRepository;

import data.ContactInfo;

/**
 * Relies on BaseFragment for textsFromConfig, fragmentDataLoaded and handleError, and overrides
 * its processScreenData to fill the views once data is present.
 */
public class ContactFragment extends BaseFragment {

    private TextView contactAddress;
    private TextView contactAddressTitle;
    private RoundButton contactFacebook;
    private TextView contactFacebookText;
    private TextView contactFaxTitle;
    private RoundButton contactGetHelpButton;
    private TextView contactGetHelpButtonText;
    private TextView contactHours;
    private TextView contactHoursTitle;
    private RoundButton contactInstagram;
    private TextView contactInstagramText;
    private ClickableTextView contactPhone;
    private TextView contactPhoneTitle;
    private ClickableTextView contactSMS;
    private TextView contactTitle;
    private ClickableTextView contactWebsite;
    private TextView contactWebsiteTitle;
    private RoundButton contactYouTube;
    private TextView contactYouTubeText;

    private ClickableTextView whatsApp;
    private TextView whatsAppTitle;

    /**
     * Null until the fetch in getContactInfo succeeds; processScreenData and the SMS handler both
     * return early while it is null, so neither reads a missing record.
     */
    private ContactInfo contactInfo;

    /**
     * Looks up each view from the inflated layout into a field; it must run before initFonts and
     * initOnClicks, which dereference these fields.
     */
    private void initViews(View v) {
        //title
        contactTitle = v.findViewById(R.id.contact_title);

        //get help button
        contactGetHelpButton = v.findViewById(R.id.contact_get_help_button);
        contactGetHelpButtonText = v.findViewById(R.id.contact_get_help_button_text);

        //open hours
        contactHoursTitle = v.findViewById(R.id.contact_hours_title);
        contactHours = v.findViewById(R.id.contact_hours);

        //contact fax
        contactFaxTitle = v.findViewById(R.id.contact_fax_title);

        //contact sms
        contactSMS = v.findViewById(R.id.contact_sms_value);

        whatsAppTitle = v.findViewById(R.id.contact_whatsapp_title);
        whatsApp = v.findViewById(R.id.contact_whatsapp_value);

        //contact address
        contactAddressTitle = v.findViewById(R.id.contact_address_title);
        contactAddress = v.findViewById(R.id.contact_address);

        contactPhoneTitle = v.findViewById(R.id.contact_phone_title);
        contactPhone = v.findViewById(R.id.contact_phone);

        contactWebsiteTitle = v.findViewById(R.id.contact_website_title);
        contactWebsite = v.findViewById(R.id.contact_website);

        contactFacebook = v.findViewById(R.id.contact_facebook);
        contactFacebookText = v.findViewById(R.id.contact_facebook_text);

        contactInstagram = v.findViewById(R.id.contact_instagram);
        contactInstagramText = v.findViewById(R.id.contact_instagram_text);

        contactYouTube = v.findViewById(R.id.contact_youtube);
        contactYouTubeText = v.findViewById(R.id.contact_youtube_text);
    }

    /**
     * Titles get the light typeface, while values and button labels get the regular one. Each text
     * is replaced only when textsFromConfig holds its key; otherwise the layout's text stays.
     * Hours, SMS, address and phone set here are later overwritten by processScreenData once
     * contact data arrives, so their config text shows only until then.
     */
    private void initFonts(View v) {
        contactTitle.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_01")) {
            contactTitle.setText(textsFromConfig.getValue("R_CONTACT_01"));
        }

        contactGetHelpButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_02")) {
            contactGetHelpButtonText.setText(textsFromConfig.getValue("R_CONTACT_02"));
        }

        contactHoursTitle.setTypeface(FontHelper.getLightTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_03")) {
            contactHoursTitle.setText(textsFromConfig.getValue("R_CONTACT_03"));
        }

        contactHours.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_04")) {
            contactHours.setText(textsFromConfig.getValue("R_CONTACT_04"));
        }

        contactFaxTitle.setTypeface(FontHelper.getLightTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_06")) {
            contactFaxTitle.setText(textsFromConfig.getValue("R_CONTACT_06"));
        }

        contactSMS.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_07")) {
            contactSMS.setText(textsFromConfig.getValue("R_CONTACT_07"));
        }

        // The WhatsApp title and value, the phone title and the website value get a typeface only;
        // their text comes from the layout or from processScreenData.
        whatsAppTitle.setTypeface(FontHelper.getLightTypeface(getContext()));
        whatsApp.setTypeface(FontHelper.getRegularTypeface(getContext()));

        contactAddressTitle.setTypeface(FontHelper.getLightTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_08")) {
            contactAddressTitle.setText(textsFromConfig.getValue("R_CONTACT_08"));
        }

        contactAddress.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_09")) {
            contactAddress.setText(textsFromConfig.getValue("R_CONTACT_09"));
        }

        contactPhoneTitle.setTypeface(FontHelper.getLightTypeface(getContext()));

        contactPhone.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_10")) {
            contactPhone.setText(textsFromConfig.getValue("R_CONTACT_10"));
        }

        contactWebsiteTitle.setTypeface(FontHelper.getLightTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_11")) {
            contactWebsiteTitle.setText(textsFromConfig.getValue("R_CONTACT_11"));
        }

        contactWebsite.setTypeface(FontHelper.getRegularTypeface(getContext()));

        contactFacebookText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_16")) {
            contactFacebookText.setText(textsFromConfig.getValue("R_CONTACT_16"));
        }

        contactInstagramText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_14")) {
            contactInstagramText.setText(textsFromConfig.getValue("R_CONTACT_14"));
        }

        contactYouTubeText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CONTACT_12")) {
            contactYouTubeText.setText(textsFromConfig.getValue("R_CONTACT_12"));
        }
    }

    private void initOnClicks(View v) {
        // Opens the contact-us link from a string resource with ACTION_VIEW; no analytics event is
        // logged for this button.
        contactGetHelpButton.setOnClickListener(v1 -> {
            String url = getString(R.string.contact_us_link);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        contactFacebook.setOnClickListener(v1 -> {
            // Whether the app is installed is tested by getPackageInfo throwing. Because the catch
            // takes any Exception, a failure while starting the app intent also lands in the store
            // fallback.
            try {
                getContext().getPackageManager().getPackageInfo(getString(R.string.facebook_package), 0);
                String urlForFacebookApp = getString(R.string.url_for_facebook_app);
                // A config value under R_CONTACT_17 replaces the resource URL for the app link;
                // the Instagram and YouTube handlers follow the same pattern with R_CONTACT_15 and
                // R_CONTACT_13.
                if(textsFromConfig.hasValue("R_CONTACT_17")){
                    urlForFacebookApp = textsFromConfig.getValue("R_CONTACT_17");
                }
                Intent goFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForFacebookApp));
                startActivity(goFacebook);
            } catch (Exception e) {
                // The fallback first tries the store-result prefix joined with the package name;
                // if no activity can handle that, it tries the second store prefix with the same
                // package name.
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play_result) + getString(R.string.facebook_package))));
                } catch (ActivityNotFoundException ex) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play) + getString(R.string.facebook_package))));
                }
            }
        });

        contactInstagram.setOnClickListener(v1 -> {
            String instagramPackage = getString(R.string.instagram_package);
            // Unlike the Facebook handler, installation is checked with packageInstalled, and only
            // the two store intents sit inside a catch.
            if (packageInstalled(instagramPackage, getContext())) {
                String urlForInstagramApp = getString(R.string.url_for_instagram_app);
                if(textsFromConfig.hasValue("R_CONTACT_15")){
                    urlForInstagramApp = textsFromConfig.getValue("R_CONTACT_15");
                }
                Intent goInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForInstagramApp));
                startActivity(goInstagram);
            } else {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play_result) + instagramPackage)));
                } catch (ActivityNotFoundException ex) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play) + instagramPackage)));
                }
            }
        });

        contactYouTube.setOnClickListener(v1 -> {
            String youtubePackage = getString(R.string.youtube_package);
            if (packageInstalled(youtubePackage, getContext())) {
                String urlForYoutubeApp = getString(R.string.url_for_youtube_app);
                if(textsFromConfig.hasValue("R_CONTACT_13")){
                    urlForYoutubeApp = textsFromConfig.getValue("R_CONTACT_13");
                }
                Intent goYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForYoutubeApp));
                startActivity(goYoutube);
            } else {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play_result) + youtubePackage)));
                } catch (ActivityNotFoundException ex) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play) + youtubePackage)));
                }
            }
        });

        contactPhone.setOnClickListener(v1 -> {
            // Logs its analytics event on every tap, before the dialer opens, whether or not
            // contact data has loaded.
            Analytics.logEvent(new ScreenViewOneEvent());
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The number comes from a string resource, not from the fetched phone value shown in the
            // view.
            intent.setData(Uri.parse(getString(R.string.contact_phone_value)));
            this.startActivity(intent);
        });

        contactWebsite.setOnClickListener(v1 -> {
            String url = getString(R.string.contact_us_web_link);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        contactSMS.setOnClickListener(v1 -> {
            // Taps before the fetch completes do nothing and log no event.
            if (contactInfo == null) {
                return;
            }
            Analytics.logEvent(new ScreenViewTwoEvent());
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Hyphens are removed from the fetched SMS value before it goes into the sms: URI, so "12-34"
            // gives "sms:1234".
            i.setData(Uri.parse("sms:" + contactInfo.getSms().replace("-", "")));
            startActivity(i);
        });

        whatsApp.setOnClickListener(v1 -> {
            Analytics.logEvent(new ScreenViewThreeEvent());
            String whatsAppPackage = getString(R.string.whatsapp_package);
            if (packageInstalled(whatsAppPackage, getContext())) {
                // The WhatsApp link is a fixed send URI built in code, not the fetched WhatsApp
                // value shown in the view; only the app check decides between it and the store
                // fallback.
                Uri waUri = Uri.parse("https://api.whatsapp.com/send?phone=15555550100&text=");
                Intent goWhatsApp = new Intent(Intent.ACTION_VIEW, waUri);
                startActivity(goWhatsApp);
            } else {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play_result) + whatsAppPackage)));
                } catch (ActivityNotFoundException ex) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.browse_google_play) + whatsAppPackage)));
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then asks SettingsRepository for contact info, passing the
     * inherited handleError for failures. The success callback hides the dialog, marks the
     * fragment loaded, caches the result and fills the views.
     */
    private void getContactInfo() {
        AppDialogs.setLoading(getActivity(), true);
        new SettingsRepository(getContext(), this::handleError).fetchContactInfo((contactInfo) -> {
            AppDialogs.setLoading(getActivity(), false);
            fragmentDataLoaded = true;
            // Qualified with ContactFragment.this because the lambda parameter shadows the field
            // of the same name.
            ContactFragment.this.contactInfo = contactInfo;
            processScreenData();
        });
    }

    /**
     * Returns true when PackageManager finds the package. Only NameNotFoundException maps to
     * false; any other exception propagates to the click handler. The returned info is not used.
     */
    private boolean packageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try  {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned view is attached to the container by
        // the fragment framework, not here.
        final View view = inflater.inflate(R.layout.contact_fragment, container, false);

        // The order matters, because initFonts and initOnClicks use fields that initViews fills.
        initViews(view);
        initFonts(view);
        initOnClicks(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes analytics in onCreate, which runs before onResume tracks the screen name and
        // before any view exists whose click handler logs an event.
        Analytics.init(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the first successful fetch, returning to the fragment re-applies the cached
        // contactInfo to the newly bound views instead of fetching again. While the flag is still
        // false, each start begins a fresh fetch.
        if (fragmentDataLoaded){
            processScreenData();
        }else {
            getContactInfo();
        }
    }

    @Override
    public void processScreenData() {
        // Returns early when called before data exists, leaving the views with their layout or
        // config text.
        if (contactInfo == null) {
            return;
        }

        // Overwrites text set in initFonts for hours, SMS, address and phone; the WhatsApp and
        // website values get their text only here.
        contactHours.setText(contactInfo.getOpeningHours());
        contactSMS.setText(contactInfo.getSms());
        whatsApp.setText(contactInfo.getWhatsapp());
        contactAddress.setText(contactInfo.getAddress());
        contactPhone.setText(contactInfo.getPhone());
        contactWebsite.setText(contactInfo.getWebSite());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, so coming back from an opened app, browser or
        // dialer counts again.
        Analytics.trackScreenName(getString(R.string.screen_contact));
    }

}
