/*
 * Shows one product's detail screen and lets the shopper edit remarks, switch between kilo and
 * unit quantities, copy the product code, add the product to a shopping list and browse 360°
 * images. onCreateView takes the Item from the arguments, swaps it for the ItemCache copy and
 * binds the views. On the first onStart it chains three loads (GS1 data, 360 images, remarks),
 * each continuing through an EmptyCallback, and only then runs viewInit; later starts rerun
 * viewInit alone. Click handlers keep the item in ItemCache in step with what the screen shows.
 * The item, the remarks and the shopping lists are held in fields shared by these steps.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

import app.dialogs.AppDialogs;
import utils.DimensionUtils;
import app.dialogs.FontHelper;
import app.dialogs.HtmlUtils;

import app.util.TextUtils2;
import ui.ViewUtils;

import app.ui.HeaderSpinnerAdapter;
import app.cart.ui.ProductInfoScreen;
import app.catalog.ImageAdapter;
import app.customer.AppConfig;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ShoppingListApi;
import app.item.Item;
import app.item.ItemRemarks;
import app.item.NutritionMarkup;
import analytics.Analytics;
import gs1.product.ProductTypeCode;

import app.shoppinglist.ListItemExistence;
import events.BackToTopClickedEvent;
import events.BackToTopVisibilityEvent;
import listeners.TabSelectedListener;
import remarks.RemarkOption;
import app.draft.Draft;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ZoomableImage;
import com.dramenex.shoppingapp.view.custom.scrolling_indicator.ScrollingPagerIndicator;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductInformationFragment extends BaseFragment {

/**
 * Each Picasso Target for the 360 preload is kept here so it stays strongly reachable while its
 * download runs, because Picasso holds targets only weakly; presentImages360Popup swaps in a new
 * empty list once every image has reported.
 */
List<Target> targets = new ArrayList<>();

private View productCodeContainer;

private EditText productAmount;

private View productAmountContainer;

private View productOpenClose;

private RadioGroup productRadiobutton;

private View noteLabelView;

private TextView productNoteLabel;
private EditText productNote;

private View productNoteContainer;

private TextView productCodeLabel;

private TextView productSelectionLabel;

private TextView productDescription;
private TextView productBrand;
private TextView productPricePerWeight;
private TextView pricePerUnitNeto;
private TextView weightUnitNetoDescription;
private TextView weightUnitDescription;
private TextView productCode;
private TextView productSale;
private ImageView productAddItem;
private ImageView productRemoveItem;
private TextView productCancel;
private TextView productAccept;
private TextView productDiscount;
private TextView productPrice;
private View productSaleContainer;
private TextView productSaleUses;
private TextView productSaleExpiration;
private ProductInfoScreen itemInfoScreenViewBuilder;
private NestedScrollView productScrollView;
private View productAddToListContainer;

/**
 * Set in onCreateView from the cached copy and changed in place by the quantity toggles and remark
 * handlers, which write it back to ItemCache after each change.
 */
Item item;
/**
 * Kept package-visible; productAddToListContainer forwards its clicks here by sending a synthetic
 * touch event.
 */
Spinner productAddToListSpinner;

private View productSeparateBetweenSpinnerAndNoteLabel;

/**
 * Rebuilt each time the spinner is touched, so the dropdown always lists what the latest
 * fetchListItemExistence returned.
 */
private ArrayAdapter<ListItemExistence> spinnerAdapter;
private List<ListItemExistence> shoppingLists;

/**
 * Null until getItemRemarks completes; viewInit draws the remark panel only when this is non-null,
 * and getSelectedSingleRemark reads its options.
 */
private ItemRemarks itemsRemarks = null;
/**
 * True means the note panel is closed, so the next tap on productNoteLabel opens it; false means
 * the panel is open.
 */
private boolean noteState = true;

/**
 * Inflated once in onCreateView and handed to every HeaderSpinnerAdapter as the spinner's first
 * row, so list entries sit one position below it.
 */
private View passedSelectString;

private TextView productKilos;
private TextView productSingles;
private TextView productToCart;

private View productAddToCartContainer;

private View productItemTypeSelectionContainer;

private LinearLayout nutritionIconsList;
private TextView lblWebDataDescription;

private LinearLayout gs1Container;
//gs1 tab UI
private TabLayout gs1TabLayout;

private View gs1GeneralInfo;

private View gs1Ingredients;
private TextView lblTradeItemDescription;
private RecyclerView additionalDataList;
private TextView lblAdditionalDescriptionValue;

private TextView lblAdditionalDescriptionTitle;

private TextView lblSafetyAndUsageTitle;

private TextView lblSafetyAndUsageValue;

private TextView lblDisclaimer;

private TextView lblIngredientsTitle;

private TextView lblIngredientsValue;

private TextView lblDoseValue;

private TextView lbl100GramValue;

private RecyclerView nutritionList;

private ViewPager2 mediaPager;

private ImageView img360;

private ImageView imgIsRegulated;

private ImageView imgIsNew;

private ScrollingPagerIndicator scrollIndicator;

private TextView lblEmptyDisclaimer;

private TextView lblEmptyAdditionalDescriptionTitle;

private TextView lblEmptyAdditionalDescriptionValue;

private View gs1EmptyStateDisclaimer;

/**
 * Counts 360 images that have either loaded or failed; the popup opens when it reaches the image
 * count, and the popup resets it to 0 for the next run.
 */
private int loadedImages = 0;

/**
 * Label given to the ClipData when the product code is copied; the clipboard stores it with the
 * text but does not show it.
 */
private static final String COPIED_CODE = "Copied Code";
/**
 * Written on the UI thread by the popup controls and read by the Timer thread on every tick to
 * decide whether to advance the SeekBar.
 */
private boolean isAutoplaying360 = false;
/**
 * Makes sure setupGS1Views runs at most once per inflated view; running it again would add
 * duplicate tabs and push brand and origin rows into the item's list a second time.
 */
private boolean gs1ViewsSetUp = false;

/**
 * Third step of the onStart chain: the callback runs only from the success lambda, so viewInit
 * never runs before itemsRemarks is set.
 */
private void getItemRemarks(final EmptyCallback callback)
{
    ItemRepository apiCallManager = new ItemRepository(getActivity(), this::handleError);

    apiCallManager.getItemRemarks(item.getItemId(), (ItemRemarks queryResult) -> {

        itemsRemarks = queryResult;
        callback.onCompleted();

    });
}

/**
 * Returns the id of the checked remark option, or 0 when none is checked. Child index i is used as
 * an index into getOptions(), which holds because viewInit adds one radio button per option in
 * list order; for example, checking the third button returns options.get(2).getId().
 */
private int getSelectedSingleRemark()
{
    for (int i=0; i < productRadiobutton.getChildCount(); i++)
    {
        RadioButton radioButton = (RadioButton) productRadiobutton.getChildAt(i);
        if (radioButton.isChecked()) {
            List<RemarkOption> options = itemsRemarks.getOptions();
            RemarkOption remarkOption = options.get(i);
            return remarkOption.getId();
        }
    }
    return 0;
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Analytics.init(getContext());
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

    try {
        // Any failure reading the argument, such as missing arguments, is treated the same as a
        // missing item.
        item = getArguments().getParcelable("Item");
    } catch (Exception ex)
    {
        item = null;
    }

    // Without an item there is nothing to show, so the activity is restarted and no view is
    // returned; onStart checks for a null item for the same reason.
    if (item == null) {
        ((MainActivity) getActivity()).restartActivity();
        return null;
    }

    ItemCache itemCache = ItemCache.getInstance();
    // The cached copy replaces the parceled one, so earlier edits such as the chosen quantity type
    // or the remark flag are shown instead of the state the item was passed with.
    item = itemCache.getItem(item.getItemId());

    View view = inflater.inflate(R.layout.fragment_product_information, container, false);
    // A new view has no GS1 tabs yet.
    gs1ViewsSetUp = false;
    // Views must be bound before setUpFonts and setUpOnclickListeners, because both touch these
    // fields directly.
    setUpViews(view);
    setUpFonts();
    setUpOnclickListeners();
    // Inflated against the container without attaching, so it can serve as a standalone spinner
    // header row.
    passedSelectString = inflater.inflate(R.layout.select_list_header,container,false);

    return view;
}

/** product image processing */
private void loadImages360() {
    // The loading overlay stays up until handleImageLoaded has counted a result for every image.
    AppDialogs.setLoading(getActivity(), true);
    for (int i = 0; i < item.getItem360Images().size(); i++) {
        // Both the success and failure callbacks count as a finished image, so one broken URL does
        // not keep the popup from opening.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                handleImageLoaded();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                handleImageLoaded();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        targets.add(target);

        // Only warms Picasso's cache; the bitmaps themselves are not kept, and the popup loads the
        // same URLs again into its image view.
        Picasso.with(getContext()).load(item.getItem360Images().get(i).getUrl()).into(target);

    }
}

private void handleImageLoaded() {

    // Example with 36 images: the popup opens on the 36th callback, whatever mix of loads and
    // failures came first.
    loadedImages++;
    if (loadedImages == item.getItem360Images().size()) {
        AppDialogs.setLoading(getActivity(),false);
        // Stores the current item in the static Item.instance before the popup opens.
        Item.instance = item;
        presentImages360Popup();

    }
}

@SuppressLint("ClickableViewAccessibility")
private void presentImages360Popup() {

    // Resetting here lets a later tap on img360 run the whole preload and count again from zero.
    loadedImages = 0;
    targets = new ArrayList<>();

    AlertDialog.Builder imagesAlert = new AlertDialog.Builder(getActivity());
    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogView = factory.inflate(R.layout.images_360_layout, null);
    imagesAlert.setView(dialogView);

    AlertDialog alertDialog = imagesAlert.create();

    ImageView playImage = dialogView.findViewById(R.id.play);
    ImageView pauseImage = dialogView.findViewById(R.id.pause);
    ImageView cancelButton = dialogView.findViewById(R.id.cancel);
    cancelButton.setOnClickListener((View v) -> {
        // Clearing the flag lets the Timer's next tick skip its work; the timer itself is
        // cancelled by the dismiss listener.
        alertDialog.dismiss();
        isAutoplaying360 = false;
    });

    ZoomableImage imgProduct = dialogView.findViewById(R.id.main_image);
    // The first 360 frame is shown before the SeekBar is touched, which matches its starting
    // progress of 0.
    Picasso.with(getActivity()).load(item.getItem360Images().get(0).getUrl()).into(imgProduct);
    dialogView.findViewById(R.id.plus_button).setOnClickListener((View v) -> {
        imgProduct.zoomIn();
    });

    dialogView.findViewById(R.id.minus_button).setOnClickListener((View v) -> {
        imgProduct.zoomOut();
    });

    SeekBar seekBar = dialogView.findViewById(R.id.image_selector);
    seekBar.setProgress(0);
    // Max equals the image count, so progress can reach one past the last index; onProgressChanged
    // ignores that value.
    seekBar.setMax(item.getItem360Images().size());
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // With 36 images, progress 36 is out of range for get(), so the displayed frame stays
            // on index 35.
            if (progress >= item.getItem360Images().size()) {
                return;
            }

            Picasso.with(getActivity())
                .load(item.getItem360Images().get(progress).getUrl()).into(imgProduct);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    });

    // Any touch on the bar stops autoplay and shows the play icon; returning false lets the
    // SeekBar still handle the drag.
    seekBar.setOnTouchListener((View v, MotionEvent event) -> {
        isAutoplaying360 = false;
        playImage.setVisibility(View.VISIBLE);
        pauseImage.setVisibility(View.GONE);
        return false;
    });

    // The whole bottom bar acts as the play/pause toggle, and the icon shown is the action the
    // next tap will take.
    dialogView.findViewById(R.id.ll_bottom).setOnClickListener((View v) -> {
        isAutoplaying360 = !isAutoplaying360;
        playImage.setVisibility(isAutoplaying360 ? View.GONE : View.VISIBLE);
        pauseImage.setVisibility(isAutoplaying360 ? View.VISIBLE : View.GONE);
    });

    // Starts 1 ms after the popup is built and ticks every 200 ms, about five frames per second
    // while autoplay is on.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
        @Override
        public void run() {

            // Runs on the Timer thread, so the getActivity() check keeps a detached fragment from
            // posting work, and the SeekBar change is posted to the UI thread.
            if (getActivity() != null && isAutoplaying360 == true) {
                getActivity().runOnUiThread(() -> {
                    int current = seekBar.getProgress();
                    // Wraps at max minus one, the last valid image index: with 36 images progress
                    // goes 0, 1, … 35, then back to 0.
                    if (current >= seekBar.getMax() - 1){
                        current = 0;
                    } else {
                        current++;
                    }
                    seekBar.setProgress(current);

                });
            }
        }
    }, 1, 200);
    // Cancelling on dismiss ends the Timer thread however the dialog is closed.
    alertDialog.setOnDismissListener(dialog -> timer.cancel());

    // Only the cancel button or the back key can close the popup, which keeps stray taps near the
    // image from dismissing it.
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
}

/** handling gs1 info */
private void handleGS1Info(final EmptyCallback callback) {

    // First step of the onStart chain: with no extra GS1 details there is nothing to fetch, so the
    // fallback disclaimer is filled and the chain moves on at once.
    if(!item.hasAdditionalGS1Details())
    {
        handleItemDisclaimer(); //if we don't have any info to fetch we can show the disclaimer immediately
        callback.onCompleted();
        return;
    }

    ItemRepository apiCallManager = new ItemRepository(getActivity(), this::handleError);

    // queryResult is not read here; setupGS1Views takes all its content from item's availability
    // data.
    apiCallManager.getItemNutrition(item, queryResult ->{
        if (!gs1ViewsSetUp) {
            gs1ViewsSetUp = true;
            setupGS1Views();
        }
        callback.onCompleted();
    });
}

/**
 * The empty-state block becomes visible only if at least one of the two texts is present; each
 * text view also appears only when its own text is non-empty.
 */
private void handleItemDisclaimer() {
    //show disclaimer in empty state
    boolean flag = false;
    if(TextUtils2.isNotEmpty(item.getAdditionalDescription())) {
        lblEmptyAdditionalDescriptionValue.setText(item.getAdditionalDescription());
        lblEmptyAdditionalDescriptionValue.setVisibility(View.VISIBLE);
        flag = true;
    }

    if(TextUtils2.isNotEmpty(item.getGeneralDisclaimer())) {
        lblEmptyDisclaimer.setText(item.getGeneralDisclaimer());
        lblEmptyDisclaimer.setVisibility(View.VISIBLE);
        flag = true;
    }

    if(flag) {
        gs1EmptyStateDisclaimer.setVisibility(View.VISIBLE);
    }
}

/**
 * One tab is added for each kind of data the item has, and each tab is tagged with a GS1Tab value
 * so the listener can tell them apart without relying on position.
 */
private void setupGS1Views() {
    if(item.hasAvailabilityData()) {
        // Content is filled as soon as the tab is added, so both panes are ready before the user
        // selects either one.
        TabLayout.Tab tab = gs1TabLayout.newTab();
        tab.setText(R.string.gs1_tab_general_info);
        tab.setTag(GS1Tab.GENERAL_INFO);
        gs1TabLayout.addTab(tab);

        setGeneralItemDescriptionTabContent();
    }

    if(item.hasNutritionData()) {
        TabLayout.Tab tab = gs1TabLayout.newTab();
        tab.setText(R.string.gs1_tab_ingredients);
        tab.setTag(GS1Tab.INGREDIENTS);
        gs1TabLayout.addTab(tab);

        setIngredientsTabContent();
    }

    // Selecting a tab only swaps the visibility of the two panes; nothing is reloaded. Tabs
    // without a GS1Tab tag are ignored.
    gs1TabLayout.addOnTabSelectedListener(new TabSelectedListener(tab_raw -> {
        TabLayout.Tab tab = (TabLayout.Tab) tab_raw;
        if (tab.getTag() instanceof GS1Tab) {
            switch ((GS1Tab)tab.getTag())
            {
                case GENERAL_INFO:
                    gs1Ingredients.setVisibility(View.GONE);
                    gs1GeneralInfo.setVisibility(View.VISIBLE);
                    break;
                case INGREDIENTS:
                    gs1GeneralInfo.setVisibility(View.GONE);
                    gs1Ingredients.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // The listener is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
        return Unit.INSTANCE;
    }));

    // With one tab or none there is nothing to switch between, so the strip gets a white
    // background.
    if(gs1TabLayout.getTabCount() < 2)
    {
        gs1TabLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    if(TextUtils2.isNotEmpty(item.getGeneralDisclaimer())) {
        lblDisclaimer.setText(item.getGeneralDisclaimer());
        lblDisclaimer.setVisibility(View.VISIBLE);
    }

    // The container stays hidden when the item has neither kind of data, even after a successful
    // fetch.
    if(item.hasAvailabilityData() || item.hasNutritionData()) {
        gs1Container.setVisibility(View.VISIBLE);
    }
}

private void setGeneralItemDescriptionTabContent() {
    // Every field is shown only if non-empty, so the layout is expected to start with these text
    // views hidden.
    if(TextUtils2.isNotEmpty(item.getAvailability().getTradeItemDescription())) {
        lblTradeItemDescription.setText(item.getAvailability().getTradeItemDescription());
        lblTradeItemDescription.setVisibility(View.VISIBLE);
    }

    gs1GeneralInfo.setVisibility(View.VISIBLE);

    // Both rows are inserted at index 0 of the item's own list, origin first and then brand, so
    // the final order is brand, origin, then the original codes.
    if(TextUtils2.isNotEmpty(item.getAvailability().getCountryOfOrigin())) {
        // The first constructor argument is passed as an empty string for these added rows.
        item.getAvailability().getProductTypeCodes().add(0, new ProductTypeCode("", getString(R.string.allergy_det), item.getAvailability().getCountryOfOrigin()));
    }

    if(TextUtils2.isNotEmpty(item.getAvailability().getBrandName())) {
        item.getAvailability().getProductTypeCodes().add(0, new ProductTypeCode("", getString(R.string.allergy), item.getAvailability().getBrandName()));
    }
    GS1AdditionalInfoAdapter adapter = new GS1AdditionalInfoAdapter(item.getAvailability().getProductTypeCodes());
    additionalDataList.setAdapter(adapter);
    if(TextUtils2.isNotEmpty(item.getAdditionalDescription())) {
        lblAdditionalDescriptionValue.setText(item.getAdditionalDescription());
        lblAdditionalDescriptionValue.setVisibility(View.VISIBLE);
        // The title style depends on hasAdditionalGS1Details, which gives the title the same look
        // in every place it appears.
        ViewUtils.applyTitleStyle(lblAdditionalDescriptionTitle, item.hasAdditionalGS1Details());
    }
    if(TextUtils2.isNotEmpty(item.getAvailability().getUsageAndSafetyWarnings())) {
        lblSafetyAndUsageValue.setText(item.getAvailability().getUsageAndSafetyWarnings());
        lblSafetyAndUsageValue.setVisibility(View.VISIBLE);
        ViewUtils.applyTitleStyle(lblSafetyAndUsageTitle,item.hasAdditionalGS1Details());
    }
}

private void setIngredientsTabContent() {
    if(TextUtils2.isNotEmpty(item.getAvailability().getIngredientSequenceAndName())) {
        lblIngredientsValue.setText(item.getAvailability().getIngredientSequenceAndName());
        lblIngredientsValue.setVisibility(View.VISIBLE);
        lblIngredientsTitle.setVisibility(View.VISIBLE);
    }

    // Builds one adapter over both the per-dose and the per-100-gram lists; each header below is
    // hidden when its own list is empty.
    GS1IngredientsAdapter adapter = new GS1IngredientsAdapter(item.getAvailability().getNutritionalValuesForDose().getNutritionalValues(), item.getAvailability().getNutritionalValuesFor100Gram().getNutritionalValues());

    // An empty per-dose list hides its header; otherwise the header shows that block's
    // getMidaValue text.
    if(item.getAvailability().getNutritionalValuesForDose().getNutritionalValues().size() == 0)
    {
        lblDoseValue.setVisibility(View.GONE);
    }
    else
    {
        lblDoseValue.setText(item.getAvailability().getNutritionalValuesForDose().getMidaValue());
    }

    if(item.getAvailability().getNutritionalValuesFor100Gram().getNutritionalValues().size() == 0)
    {
        lbl100GramValue.setVisibility(View.GONE);
    }
    else
    {
        lbl100GramValue.setText(item.getAvailability().getNutritionalValuesFor100Gram().getMidaValue());
    }

    nutritionList.setAdapter(adapter);
}

/**
 * Regular and bold typefaces go on the text labels and the number font on the quantity field. Four
 * labels take their text from AppConfig when the key is present and keep the layout text
 * otherwise.
 */
private void setUpFonts()
{

    productDescription.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productBrand.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productPricePerWeight.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    pricePerUnitNeto.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    weightUnitNetoDescription.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    weightUnitDescription.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productCode.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productSale.setTypeface(FontHelper.getBoldTypeface(getActivity()));
    productDiscount.setTypeface(FontHelper.getBoldTypeface(getActivity()));
    productPrice.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productSaleExpiration.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productSaleUses.setTypeface(FontHelper.getRegularTypeface(getActivity()));


    productAmount.setTypeface(FontHelper.getNumberFont(getActivity()));
    productNoteLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    // The key is checked on textsFromConfig but the value is read from AppConfig.getInstance(), so
    // the two sources have to agree on which keys exist.
    if(textsFromConfig.hasValue("R_REMARKS_01"))
    {
        productNoteLabel.setText(AppConfig.getInstance().getValue("R_REMARKS_01"));
    }

    productSelectionLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    if(textsFromConfig.hasValue("R_REMARKS_02"))
    {
        productSelectionLabel.setText(AppConfig.getInstance().getValue("R_REMARKS_02"));
    }
    productNote.setTypeface(FontHelper.getRegularTypeface(getActivity()));

    productCancel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productAccept.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    if(textsFromConfig.hasValue("R_REMARKS_05"))
    {
        productAccept.setText(AppConfig.getInstance().getValue("R_REMARKS_05"));
    }

    productKilos.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productSingles.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    productToCart.setTypeface(FontHelper.getRegularTypeface(getActivity()));

    productCodeLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    if(textsFromConfig.hasValue("R_PRODUCT_CODE_01"))
    {
        productCodeLabel.setText(AppConfig.getInstance().getValue("R_PRODUCT_CODE_01"));
    }

    lblWebDataDescription.setTypeface(FontHelper.getRegularTypeface(getActivity()));
}

/**
 * Shopping-list spinner adapter. An empty list is replaced by one placeholder entry made from the
 * no_lists string and id 0, so the dropdown always has a row to show.
 */
private class ListExistenceAdapter extends ArrayAdapter<ListItemExistence> {

    private final Context context;
    private final int layoutResourceId;
    private final List<ListItemExistence> shoppingLists;

    ListExistenceAdapter(Context context, int layoutResourceId, List<ListItemExistence> objects) {

        super(context, layoutResourceId,objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;

        // The replacement list exists only inside the adapter; the caller's list and the list
        // passed to super are left empty.
        if (objects.size()>0) {
            shoppingLists = objects; }

        else {
            shoppingLists = new ArrayList<>();
             shoppingLists.add(new ListItemExistence(0,getString(R.string.no_lists),true));
        }
    }

    /**
     * Uses this adapter's own list, so with no shopping lists the count is 1 (the placeholder),
     * not 0.
     */
    @Override
    public int getCount() {
        return shoppingLists.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SingleShoppingListHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            holder = new SingleShoppingListHolder();

            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder.shoppingListName = (TextView) convertView.findViewById(R.id.text_name);
            holder.shoppingListName.setTypeface(FontHelper.getRegularTypeface(context));

            convertView.setTag(holder);
        }

        else {
            holder = (SingleShoppingListHolder)convertView.getTag();
        }


        ListItemExistence list = shoppingLists.get(position);

        holder.shoppingListName.setText(list.getName());


        return convertView;

    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        SingleShoppingListHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            holder = new SingleShoppingListHolder();

            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder.shoppingListName = (TextView) convertView.findViewById(R.id.text_name);
            holder.shoppingListName.setTypeface(FontHelper.getRegularTypeface(context));

            convertView.setTag(holder);
        }

        else {
            holder = (SingleShoppingListHolder)convertView.getTag();
        }


        ListItemExistence list = shoppingLists.get(position);

        holder.shoppingListName.setText(list.getName());



        if (list.isHeader()) {
            convertView.setClickable(true);
            holder.shoppingListName.setTextColor(ContextCompat.getColor(context, R.color.gray1));
        } else {
            // Recycled views may have been header rows before, so clickable and color are reset on
            // every call.
            convertView.setClickable(false);
            holder.shoppingListName.setTextColor(ContextCompat.getColor(context, R.color.black3));
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        ListItemExistence list = shoppingLists.get(position);
        if(list != null) {
            return (!list.isHeader());
        }
        else return true;
    }

    private class SingleShoppingListHolder{

        TextView shoppingListName;
    }
}

/**
 * Wires every interactive control. Several handlers keep state in the views themselves, such as
 * the cancel label's text or the kilo label's color, so code that changes those visuals also
 * changes how the handlers behave.
 */
private  void setUpOnclickListeners()
{

    productCancel.setOnClickListener((View v) -> {

        // The same button does two jobs, decided by its current text: when it reads cancel_remarks
        // it deletes the remarks on the server, and otherwise it only closes the note panel.
        if(productCancel.getText().toString().equals(getResources().getString(R.string.cancel_remarks))) {
            ItemRepository apiCallManager = new ItemRepository(getActivity(), this::handleError);

            // The UI and cache are updated only in the success callback, so a failed delete leaves
            // both unchanged.
            apiCallManager.removeItemRemarks(item.getItemId(), () -> {

                item.setHasCustomerRemarks(false);
                ItemCache cache = ItemCache.getInstance();
                cache.putItem(item);

                Toast.makeText(getActivity(), R.string.remark_removed, Toast.LENGTH_SHORT).show();

                productRadiobutton.clearCheck();
                productNote.setText("");
                productCancel.setText(R.string.add_remarks);
                productCancel.setContentDescription(getString(R.string.add_remarks));
                // The panel stays open after a removal, so noteState is set to false to make the
                // next label tap close it.
                this.noteState = false;
            });
        }

        else {

            productOpenClose.setVisibility(View.GONE);
            this.noteState = true;
        }
    });

    productAccept.setOnClickListener((View v) -> {

        // Taking focus first means getCurrentFocus() returns a view whose window token can be used
        // to hide the keyboard.
        v.requestFocusFromTouch();
        InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Sends only when there is note text or a checked option; getCheckedRadioButtonId returns
        // -1 when nothing is checked. With only a note typed, getSelectedSingleRemark sends 0.
        if (productNote.getText().toString().length() > 0 || productRadiobutton.getCheckedRadioButtonId() != -1) {
            ItemRepository apiCallManager = new ItemRepository(getActivity(),this::handleError);

            // The second and fourth arguments are passed as null; the note text and the selected
            // option id are the only values sent.
            apiCallManager.updateItemRemarks(item.getItemId(), null, productNote.getText().toString(), null, getSelectedSingleRemark(),() -> {

                item.setHasCustomerRemarks(true);
                ItemCache cache = ItemCache.getInstance();
                cache.putItem(item);

                // Switching the label to cancel_remarks also switches the cancel button to its
                // delete-on-server behavior.
                productCancel.setText(getString(R.string.cancel_remarks));
                productCancel.setContentDescription(getString(R.string.cancel_remarks));

                AppConfig appConfig = AppConfig.getInstance();
                // A configured confirmation text takes priority over the built-in string.
                if(appConfig.hasValue("R_REMARKS_06")) {
                    Toast.makeText(getActivity(), appConfig.getValue("R_REMARKS_06"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.remark_added, Toast.LENGTH_SHORT).show();
                }
            });
        }
    });

    productNoteLabel.setOnClickListener((View v) -> {

        if (noteState) {
            productOpenClose.setVisibility(View.VISIBLE);
            this.noteState = false;

            // Posting the scroll waits until the newly visible panel has been laid out, so
            // fullScroll reaches its real bottom.
            this.productScrollView.post(() -> productScrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
        }

        else {
            productOpenClose.setVisibility(View.GONE);
            this.noteState = true;

        }
    });

    productKilos.setOnClickListener((View v) -> {

        // A white text color marks kilos as the active segment; the handler runs only when
        // switching from units, so tapping the active segment does nothing.
        if (productKilos.getCurrentTextColor() != ContextCompat.getColor(getActivity(), R.color.white)) {

            productKilos.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.left_segment_part_selected));
            productKilos.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            productSingles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.right_segment_part));
            productSingles.setTextColor(ContextCompat.getColor(getActivity(), R.color.black2));

            // Converts the amount with the conversion rate and snaps it to a multiple of
            // mainPriceFactor. Example: base 3, rate 0.4, factor 0.5 gives 3 × 0.4 = 1.2, 1.2 /
            // 0.5 = 2.4, which rounds to 2, and 2 × 0.5 = 1.0, before HtmlUtils.round is applied.
            double amount = Math.round(item.getBasePrice()*item.getConversionRate()/item.getMainPriceFactor())*item.getMainPriceFactor();
            amount = HtmlUtils.round(amount).doubleValue();
                productAmount.setText("" + amount);
                productAmount.setContentDescription("" + amount);
                // The converted amount is written back into basePrice and quantity type 2 is set,
                // so the cached item carries the kilo choice to the next screen that reads it.
                item.setBasePrice(amount);
                item.setQuantityType(2);

                ItemCache cache = ItemCache.getInstance();
                cache.putItem(item);

            // Tells the ProductInfoScreen built in viewInit, which must exist before this runs.
            itemInfoScreenViewBuilder.updateQuantity(amount);
        }

    });

    productSingles.setOnClickListener((View v) -> {

        // Mirrors the kilo handler: it acts only when kilos is currently active (white text).
        if (productKilos.getCurrentTextColor() == ContextCompat.getColor(getActivity(), R.color.white)) {

            productKilos.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.left_segment_part));
            productKilos.setTextColor(ContextCompat.getColor(getActivity(), R.color.black2));
            productSingles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.right_segment_part_selected));
            productSingles.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            // The unit amount comes from getSelectedIndex and is shown truncated to a whole
            // number.
            double amount = item.getSelectedIndex();
                productAmount.setText(String.valueOf((int)amount));
                productAmount.setContentDescription(String.valueOf((int)amount));
                item.setBasePrice(amount);
                // Quantity type 1 marks units; viewInit highlights units for any type other than
                // 2.
                item.setQuantityType(1);

                ItemCache cache = ItemCache.getInstance();
                cache.putItem(item);

            itemInfoScreenViewBuilder.updateQuantity(amount);

        }

    });

    // Long press copies the displayed code as plain text; returning true consumes the press so no
    // normal click follows.
    productCodeContainer.setOnLongClickListener((View v) ->
    {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(COPIED_CODE,productCode.getText().toString());
        clipboard.setPrimaryClip(clip);
        String notice = (String)getString(R.string.view_code_clipboard_success);
        // Each "$" in the localized notice is replaced with the copied code.
        notice = notice.replace("$",productCode.getText().toString());
        Toast.makeText(getActivity(), notice, Toast.LENGTH_LONG).show();

        return true;
    });


    productAddToListContainer.setContentDescription(getString(R.string.add_to_list));
    //note: as the listener is not on the actual spinner but on its 'container', we need to call its onClick manually
    productAddToListContainer.setOnClickListener((View v) -> {

    // Only ACTION_UP is sent, which matches the spinner's own touch listener and so triggers the
    // list fetch below.
    productAddToListSpinner.dispatchTouchEvent(MotionEvent.obtain(
        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
        MotionEvent.ACTION_UP, 0, 0, 0));

    });

    // On each finger lift the lists are fetched again and the adapter rebuilt. Returning false
    // lets the spinner go on with its normal touch handling.
    productAddToListSpinner.setOnTouchListener((View v, MotionEvent event) ->
        {

        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            v.performClick();

            AppDialogs.setLoading(getActivity(),true);
            ShoppingListApi callManager = new ShoppingListApi(getActivity(),this::handleError);

            callManager.fetchListItemExistence(item.getItemId(), shoppingLists -> {

                // Also stored in the field so that viewInit, when it runs again, starts from the
                // last fetched lists.
                this.shoppingLists = shoppingLists;

                spinnerAdapter = new ListExistenceAdapter(getContext(), R.layout.single_shopping_list,shoppingLists);
                spinnerAdapter.setDropDownViewResource(R.layout.single_shopping_list);

                productAddToListSpinner.setAdapter(new HeaderSpinnerAdapter(spinnerAdapter, passedSelectString, getContext()));

                // Replaced on every fetch, so the selection handler always matches the current
                // adapter.
                productAddToListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                               int position, long id) {

                        // Position 0 is the passedSelectString header, so entries are offset by
                        // one: position 3 maps to shoppingLists.get(2). Choosing the header does
                        // nothing.
                        if (position == 0) {
                            return;
                        }

                        AppDialogs.setLoading(getActivity(),true);

                        ItemRepository apiCallManager = new ItemRepository(getContext(),ProductInformationFragment.this::handleError);

                        // Inside this lambda shoppingLists is the fetched parameter, not the
                        // field, so the index matches the adapter built from that same list.
                        apiCallManager.addItemToList(item.getItemId(), shoppingLists.get(position - 1).getId(), () -> {

                            AppDialogs.showToast(ProductInformationFragment.this.getContext()
                                ,ProductInformationFragment.this.getString(R.string.item_added_to_shopping_list) + ((ListItemExistence)shoppingLists.get(position - 1)).getName()
                                , 1, false);

                            // Going back to the header row lets the user pick the same list again,
                            // since the spinner reports only changes of selection.
                            productAddToListSpinner.setSelection(0);
                            AppDialogs.setLoading(getActivity(),false);

                        });

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

                // Hides the loading overlay once the adapter is in place; the dropdown content is
                // updated in place.
                AppDialogs.setLoading(getActivity(),false);
            });
        }
        return false;
    });

    // Each tap starts a new preload; the popup appears only after every image has reported.
    img360.setOnClickListener((View v) -> {
        loadImages360();
    });
}

/**
 * Reapplies the whole screen from item, itemsRemarks and shoppingLists, and runs on every onStart
 * once data is loaded. It needs getView(), so it must run after onCreateView has returned its
 * view.
 */
private void viewInit() {

    itemInfoScreenViewBuilder = new ProductInfoScreen(getActivity(), getView(), item);
    itemInfoScreenViewBuilder.createView();

    if(item.getMivza() != null && item.getMivza().getLines().size() > 0) {
        productSaleContainer.setVisibility(View.VISIBLE);
        if(item.getMivza().getLines().get(0) != null) {
            productSaleExpiration.setText(item.getMivza().getLines().get(0));
            productSaleExpiration.setContentDescription(item.getMivza().getLines().get(0));
        }
        if(item.getMivza().getLines().size() > 1) {
            productSaleUses.setText(item.getMivza().getLines().get(1));
            productSaleUses.setContentDescription(item.getMivza().getLines().get(1));
        }
    }
    else {
        productSaleContainer.setVisibility(View.GONE);
    }


    // The remark panel and its label are shown only for items that allow remarks; the itemsRemarks
    // branch below can still hide the panel.
    if(!item.isRemarks()) {

        productOpenClose.setVisibility(View.GONE);
        noteLabelView.setVisibility(View.GONE);
    }
    else {
        productOpenClose.setVisibility(View.VISIBLE);
        noteLabelView.setVisibility(View.VISIBLE);
    }


    // Without loaded remarks the panel stays closed. With them, the button starts as add_remarks
    // and switches to cancel_remarks when a stored note or selected option exists.
    if (itemsRemarks != null) {

        productCancel.setText(R.string.add_remarks);
        productCancel.setContentDescription(getString(R.string.add_remarks));

        boolean foundSelectedCheck = false;


        // A missing note arrives as the literal string "null", which is why the note is compared
        // with that text instead of with null.
        if (!itemsRemarks.getNote().equals("null")) {
            productCancel.setText(R.string.cancel_remarks);
            productCancel.setContentDescription(getString(R.string.cancel_remarks));
            productOpenClose.setVisibility(View.VISIBLE);
        }

        for (RemarkOption option: itemsRemarks.getOptions()) {
            if (option.isSelected()) {

                productCancel.setText(R.string.cancel_remarks);
                productCancel.setContentDescription(getString(R.string.cancel_remarks));
                productOpenClose.setVisibility(View.VISIBLE);

                break;
            }
        }

        // Clearing first avoids duplicate buttons, since this runs on every start. Options are
        // added in list order, which getSelectedSingleRemark relies on.
        productRadiobutton.removeAllViews();
        for (RemarkOption option: itemsRemarks.getOptions()) {
            AppCompatRadioButton singleRadio = new AppCompatRadioButton(getActivity());
            singleRadio.setText(option.getLabel());
            CompoundButtonCompat.setButtonTintList(singleRadio, ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.black5)));
            singleRadio.setContentDescription(option.getLabel());
            // Button ids are the option ids, so the ids in the group come from the server data.
            singleRadio.setId(option.getId());
            if (option.isSelected()) {
                singleRadio.setChecked(true);
                foundSelectedCheck = true;
                productSelectionLabel.setVisibility(View.VISIBLE);
            }
            productRadiobutton.addView(singleRadio);
        }
        // With neither a selected option nor a stored note there is nothing to show, so the panel
        // closes.
        if (!foundSelectedCheck && itemsRemarks.getNote().equals("null")) {
            productOpenClose.setVisibility(View.GONE);
        }
        if (!itemsRemarks.isOptionsVisible()) {
            productRadiobutton.setVisibility(View.GONE);
        }
        if (!itemsRemarks.isNoteVisible()) {
            productNote.setVisibility(View.GONE);
        }
        if (!itemsRemarks.getNote().equals("null")) {
            productNote.setText(itemsRemarks.getNote());
            productNote.setContentDescription(itemsRemarks.getNote());
        }

        // The kilo/unit toggle appears only when the item has more than one quantity type.
        // Quantity type 2 highlights kilos, and anything else highlights units.
        if(item.getItemQuantityTypes().size() > 1) {

            productItemTypeSelectionContainer.setVisibility(View.VISIBLE);
            if(item.getQuantityType() == 2) {
                productKilos.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.left_segment_part_selected));
                productKilos.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                productSingles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.right_segment_part));
                productSingles.setTextColor(ContextCompat.getColor(getActivity(), R.color.black2));
            }
            else {
                productKilos.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.left_segment_part));
                productKilos.setTextColor(ContextCompat.getColor(getActivity(), R.color.black2));
                productSingles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.right_segment_part_selected));
                productSingles.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

        }
    }
    else {

        productOpenClose.setVisibility(View.GONE);
    }

    // Only a signed-in customer sees the add-to-list control and its separator.
    CustomerService customerService = new CustomerService(getActivity(), null);

    if(!customerService.isAnonymousUser()) {
        productAddToListContainer.setVisibility(View.VISIBLE);
        productSeparateBetweenSpinnerAndNoteLabel.setVisibility(View.VISIBLE);

    }
    else {
        productAddToListContainer.setVisibility(View.GONE);
        productSeparateBetweenSpinnerAndNoteLabel.setVisibility(View.GONE);
    }

    // Before the first fetch the adapter gets an empty list, so the dropdown shows only the
    // no-lists placeholder until the user touches it.
    if(shoppingLists == null) {
        shoppingLists = new ArrayList<>();
    }

    spinnerAdapter = new ListExistenceAdapter(getContext(), R.layout.single_shopping_list,shoppingLists);
    spinnerAdapter.setDropDownViewResource(R.layout.single_shopping_list);

    productAddToListSpinner.setAdapter(new HeaderSpinnerAdapter(spinnerAdapter, passedSelectString, getContext()));


    // For a draft the quantity and prices are fixed: the add-to-cart and note areas are hidden,
    // the kilo/unit toggles lose their listeners, and the plus/minus buttons are hidden and
    // disabled.
    if(item.getDraft() != null)
    {
        productAddToCartContainer.setVisibility(View.GONE);
        productAmountContainer.setVisibility(View.VISIBLE);

        productKilos.setOnClickListener(null);
        productSingles.setOnClickListener(null);

        // INVISIBLE instead of GONE keeps the space the buttons take, so the quantity field stays
        // where it is.
        productAddItem.setVisibility(View.INVISIBLE);
        productAddItem.setEnabled(false);
        productRemoveItem.setVisibility(View.INVISIBLE);
        productRemoveItem.setEnabled(false);
        productAmount.setText(String.valueOf(item.getDraft().getQuantity()));

        productNoteContainer.setVisibility(View.GONE);

        Draft draft = item.getDraft();

        String nis = getString(R.string.nis);

        productDiscount.setText(nis + HtmlUtils.formatPrice(draft.getNetPrice().doubleValue()));
        productDiscount.setContentDescription(getString(R.string.discount_price) +
                nis+
                HtmlUtils.formatPrice(draft.getNetPrice()));
        productPrice.setText(nis+HtmlUtils.formatPrice(draft.getRegularPrice().doubleValue()));
        productPrice.setContentDescription(getString(R.string.price) +
                nis+
                HtmlUtils.formatPrice(draft.getRegularPrice()));

        // A discount shows the net price in red with the regular price next to it. Example:
        // regular 10.0 and net 8.5 shows both, while equal prices show only the net price in
        // black.
        if(draft.getRegularPrice() > draft.getNetPrice()) {
            productDiscount.setTextColor(ContextCompat.getColor(getContext(), R.color.red2));

            productPrice.setVisibility(View.VISIBLE);
        }
        else {
            productDiscount.setTextColor(ContextCompat.getColor(getContext(), R.color.black1));

            productPrice.setVisibility(View.GONE);
        }

    }

    if(!item.getWebDataDescription().isEmpty())
    {
        lblWebDataDescription.setVisibility(View.VISIBLE);
        lblWebDataDescription.setText(item.getWebDataDescription());
        lblWebDataDescription.setOnClickListener((View v) -> AppDialogs.showInfoDialog(getContext(), item));
    }

    // Each markup gets a 60 dp square icon with 10 dp margins on the left, top and bottom and none
    // on the right; the list is cleared first because viewInit runs again on later starts.
    if(item.getNutritionMarkups().size() > 0)
    {
        nutritionIconsList.removeAllViews();
        for (NutritionMarkup m:item.getNutritionMarkups())
        {
            ImageView view = new ImageView(getContext());
            int iconWidth = DimensionUtils.dpToPx(60, getContext());
            int iconMargin = DimensionUtils.dpToPx(10, getContext());
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
            params.setMargins(iconMargin,iconMargin,0,iconMargin);
            view.setLayoutParams(params);
            view.setImageResource(m.getIconResId());

            nutritionIconsList.addView(view);
        }
        nutritionIconsList.setVisibility(View.VISIBLE);
    }

    // The indicator is attached after the adapter is set, so it matches the item's image pages.
    ImageAdapter imageAdapter = new ImageAdapter(getActivity());
    mediaPager.setAdapter(imageAdapter);
    imageAdapter.setImages(item.getItemImages());
    scrollIndicator.attachToPager(mediaPager);

    imgIsNew.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
    imgIsRegulated.setVisibility(item.isRegulated() ? View.VISIBLE : View.GONE);
    // Labels with empty text are hidden; the weight description is also hidden for non-standard
    // items.
    if(!TextUtils2.isNotEmpty(item.getPricePerUnitNetoDesc())) {
        pricePerUnitNeto.setVisibility(View.GONE);
    }
    if(item.isNonStandard() || !TextUtils2.isNotEmpty(item.getWeightUnitNetoDesc())) {
        weightUnitNetoDescription.setVisibility(View.GONE);
    }

}

@Override
public void onResume() {
    super.onResume();

    Analytics.trackScreenName(getString(R.string.product_information_title));
}

@Override
public void onStart() {
    super.onStart();

    if (item == null) {
        return;
    }

    // The first start runs the three loads in order, each step starting the next from its
    // completion callback; only the last one hides the loading overlay, draws the screen and sets
    // fragmentDataLoaded. Later starts reuse the loaded data.
    if(!fragmentDataLoaded)
    {
        AppDialogs.setLoading(getActivity(),true);

        handleGS1Info(() ->
                handleItemImages(() ->
                        getItemRemarks(() ->
                        {
                                AppDialogs.setLoading(getActivity(), false);

                                processScreenData();

                                fragmentDataLoaded = true;
                        })));
    }
    else {
        processScreenData();
    }

    // Refreshes the static Item.instance on every start.
    Item.instance = item;

    // Registered here and unregistered in onStop, so back-to-top events reach the fragment only
    // while it is started.
    EventBus.getDefault().register(this);
}

@Override
public void onStop() {
    super.onStop();

    EventBus.getDefault().unregister(this);
}

@SuppressWarnings("unused")
@Subscribe(threadMode = ThreadMode.MAIN)
public void onToggleBackToTopButtonEvent(BackToTopClickedEvent backToTopClickedEvent) {
    // Answers the back-to-top button by scrolling back to the top of the product page.
    productScrollView.smoothScrollTo(0, 0);
}

private void setUpViews(View parentView){
    productDescription = (TextView) parentView.findViewById(R.id.productNameLabel);
    productBrand = (TextView) parentView.findViewById(R.id.brandLabel);
    productPricePerWeight = (TextView) parentView.findViewById(R.id.lbl_price_per_unit_per_kg);
    pricePerUnitNeto = (TextView) parentView.findViewById(R.id.packLabel);
    weightUnitNetoDescription = (TextView) parentView.findViewById(R.id.deliveryLabel);
    weightUnitDescription = (TextView) parentView.findViewById(R.id.item_info_availability_label);
    productCode = (TextView) parentView.findViewById(R.id.item_info_barcode_value);
    productSale = (TextView) parentView.findViewById(R.id.lbl_sale);
    productDiscount = (TextView) parentView.findViewById(R.id.priceLabel);
    productPrice = (TextView) parentView.findViewById(R.id.oldPriceLabel);
    productSaleExpiration = (TextView)parentView.findViewById(R.id.lbl_before_text);
    productSaleUses = (TextView)parentView.findViewById(R.id.lbl_after_text);
    productAmount = (EditText) parentView.findViewById(R.id.cartQuantityInput);
    productNoteLabel = (TextView) parentView.findViewById(R.id.product_note_label);
    productSelectionLabel = (TextView) parentView.findViewById(R.id.product_selecion_label);
    productNote = (EditText) parentView.findViewById(R.id.product_note);
    productCancel = (TextView) parentView.findViewById(R.id.lbl_cancel);
    productAccept = (TextView) parentView.findViewById(R.id.lbl_accept);
    productAddItem = (ImageView) parentView.findViewById(R.id.plusButton);
    productRemoveItem = (ImageView) parentView.findViewById(R.id.minusButton);
    productAmountContainer = parentView.findViewById(R.id.quantityButton);
    productAddToCartContainer = parentView.findViewById(R.id.addToCartButton);
    productNoteContainer = parentView.findViewById(R.id.product_note_container);
    productRadiobutton = parentView.findViewById(R.id.product_selection_additive);
    productKilos = parentView.findViewById(R.id.lbl_per_kilo);
    productSingles = parentView.findViewById(R.id.lbl_per_single);
    productToCart = parentView.findViewById(R.id.add_to_cart);
    productItemTypeSelectionContainer = parentView.findViewById(R.id.item_type_selection_container);
    productSaleContainer = parentView.findViewById(R.id.discount_container);
    productCodeLabel = parentView.findViewById(R.id.label_item_code);
    productCodeContainer = parentView.findViewById(R.id.item_code_container);
    productOpenClose = parentView.findViewById(R.id.product_open_close_container);
    productScrollView = parentView.findViewById(R.id.new_scroll);
    // Every scroll posts whether the page is more than 100 px down; the back-to-top button's
    // visibility is driven by those events.
    productScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            EventBus.getDefault().post(new BackToTopVisibilityEvent(scrollY > 100));
        }
    });
    productSeparateBetweenSpinnerAndNoteLabel = parentView.findViewById(R.id.separator);
    productAddToListSpinner = parentView.findViewById(R.id.add_to_list_spinner);
    noteLabelView = parentView.findViewById(R.id.product_note_label_container);

    productAddToListContainer = parentView.findViewById(R.id.add_to_list_container);

    nutritionIconsList = parentView.findViewById(R.id.nutrition_icons_list);
    lblWebDataDescription = parentView.findViewById(R.id.lbl_web_data_description);

    gs1Container = parentView.findViewById(R.id.gs1_container);
    mediaPager = parentView.findViewById(R.id.media_pager);
    scrollIndicator = parentView.findViewById(R.id.scroll_indicator);
    gs1TabLayout = parentView.findViewById(R.id.gs1_tab_layout);
    gs1GeneralInfo = parentView.findViewById(R.id.gs1_general_info);
    lblTradeItemDescription = parentView.findViewById(R.id.lbl_trade_item_description);
    gs1Ingredients = parentView.findViewById(R.id.gs1_ingredients);
    additionalDataList = parentView.findViewById(R.id.additional_data_list);
    lblAdditionalDescriptionTitle = parentView.findViewById(R.id.lbl_additional_description_title);
    lblAdditionalDescriptionValue = parentView.findViewById(R.id.lbl_additional_description_value);
    lblSafetyAndUsageTitle = parentView.findViewById(R.id.lbl_safety_and_usage_title);
    lblSafetyAndUsageValue = parentView.findViewById(R.id.lbl_safety_and_usage_value);
    lblDisclaimer = parentView.findViewById(R.id.lbl_disclaimer);

    lblIngredientsTitle = parentView.findViewById(R.id.lbl_ingredients_title);
    lblIngredientsValue = parentView.findViewById(R.id.lbl_ingredients_value);
    nutritionList = parentView.findViewById(R.id.nutrition_list);

    img360 = parentView.findViewById(R.id.img_360);

    gs1EmptyStateDisclaimer = parentView.findViewById(R.id.gs1_empty_state_disclaimer);
    lblEmptyAdditionalDescriptionTitle = parentView.findViewById(R.id.lbl_empty_additional_description_title);
    lblEmptyAdditionalDescriptionValue = parentView.findViewById(R.id.lbl_empty_additional_description_value);
    lblEmptyDisclaimer = parentView.findViewById(R.id.lbl_empty_disclaimer);
    gs1EmptyStateDisclaimer = parentView.findViewById(R.id.gs1_empty_state_disclaimer);

    lbl100GramValue = parentView.findViewById(R.id.lbl_100gram_value);
    lblDoseValue = parentView.findViewById(R.id.lbl_dose_value);

    imgIsNew = parentView.findViewById(R.id.img_is_new);
    imgIsRegulated = parentView.findViewById(R.id.img_is_regulated);
}

/**
 * Second step of the onStart chain: img360 is shown only after getItemImages succeeds, and items
 * without 360 images skip straight to the next step.
 */
private void handleItemImages(final EmptyCallback callback)
{
    if(!item.isHasImages360()) {
        callback.onCompleted();
        return;
    }

    ItemRepository apiCallManager = new ItemRepository(getActivity(), this::handleError);

    apiCallManager.getItemImages(item, queryResult -> {
        img360.setVisibility(View.VISIBLE);
        callback.onCompleted();
    });
}

@Override
public void processScreenData() {
    viewInit();
}
}
