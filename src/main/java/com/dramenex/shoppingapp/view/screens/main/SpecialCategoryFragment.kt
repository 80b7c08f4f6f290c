/*
 * Shows one special category, read from the SPECIAL_CATEGORY argument: its description, an HTML
 * extended description clipped behind a keep-reading label, a media pager, an expandable list of
 * groceries and ingredients, and a share action that builds a Firebase dynamic link. onStop sets
 * shouldReloadData, so every later onStart fetches the category again and rebuilds the screen,
 * while the first start does not. Adding all items to the cart runs a chain of calls:
 * addSpecialCategoryToCart, then a refetch that rebuilds only the list, then a cart-info call that
 * updates the MainActivity badge and clears the loading spinner. The fragment listens on EventBus
 * only between onStart and onStop: it posts back-to-top visibility events while scrolling and
 * scrolls to the top when the button is clicked.
 */
package com.dramenex.shoppingapp.view.screens.main

import app.catalog.GroceryListAdapter
import app.catalog.GroceryListListener
import app.catalog.SpecialCategoryMediaAdapter
import analytics.Analytics
import analytics.ItemViewEvent
import analytics.ScreenViewSixEvent
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import catalog.SpecialCategory
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.dramenex.shoppingapp.R
import com.dramenex.shoppingapp.view.dante.html.DanteHtml
import com.dramenex.shoppingapp.view.screens.BaseFragment
import databinding.SpecialCategoryBinding
import events.BackToTopClickedEvent
import events.BackToTopVisibilityEvent
import app.item.Item
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.customer.CategoryApi
import app.customer.CustomerService
import app.customer.ItemRepository
import app.dialogs.AppDialogs
import app.dialogs.ClickBinder
import utils.DimensionUtils
import adapters.AdapterWrapper

class SpecialCategoryFragment : BaseFragment() {

    // region Properties
    private var _binding: SpecialCategoryBinding? = null
    private val binding get() = _binding!!

    /**
     * Set from the arguments in onCreateView and replaced by the first result of each reload.
     */
    var specialCategory: SpecialCategory? = null
    var itemsAdapter: GroceryListAdapter? = null

    /**
     * False until the first onStop, so the initial onStart keeps the category passed in the
     * arguments.
     */
    private var shouldReloadData = false

    // endregion

    override fun processScreenData() { }

    // region Override methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SpecialCategoryBinding.inflate(inflater, container, false)

        // Initialize the UI
        arguments?.let { args ->
            specialCategory = args.getParcelable<SpecialCategory>("SPECIAL_CATEGORY")
            // Without a category argument, none of the sections is initialised, and the scroll
            // listener is not attached either.
            specialCategory?.let { category ->
                initScreen(category)
                initMediaPager(category)
                initList(category)
                initScrollView()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    // endregion

    // region Lifecycle callbacks
    override fun onStart() {
        super.onStart()
        if(shouldReloadData) {
            // Cleared before reloading, so each restart triggers exactly one fetch.
            shouldReloadData = false
            reloadSpecialCategory()
        }

        // Registration is paired with the unregister in onStop; registering the same subscriber
        // twice would make EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        shouldReloadData = true
        EventBus.getDefault().unregister(this)
    }
    // endregion

    // region Initialization methods
    private fun initScreen(category: SpecialCategory) {
        // Details
        binding.lblDescription.text = category.description
        // The strong and s tags are stripped before parsing, so their text stays but loses those
        // styles.
        val extendedDescription = (category.extendedDescription ?: "")
            .replace("<strong>", "")
            .replace("</strong>", "")
            .replace("<s>", "")
            .replace("</s>", "")
        // BufferType.SPANNABLE keeps the styling spans produced by the parser when the text is
        // set.
        binding.lblExtendedDescription.setText(DanteHtml.Builder(requireContext())
            .allowTags("p", "h1", "h2", "h3", "h4", "h5", "h6", "li")
            .styleTags(R.style.MerriweatherHeadlineMedium, "h1")
            .styleTags(R.style.MerriweatherHeadlineSmall, "h2")
            .styleTags(R.style.MerriweatherHeadlineH3, "h3")
            .styleTags(R.style.MerriweatherBody, "p", "li")
            .mapTags(1, "b", "strong")
            .mapTags(2, "i", "em")
            .limit(15, "li")
            .build().parse(extendedDescription), TextView.BufferType.SPANNABLE)

        // Share button
        ClickBinder.bind(binding.btnShare) {
            handleShareAction(category)
        }

        // Keep reading button. Measured once, on the first layout of the text: later passes would
        // see the clipped or expanded height and undo the user's choice.
        binding.lblExtendedDescription.layoutParams = binding.lblExtendedDescription.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        binding.lblExtendedDescription.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            binding.lblExtendedDescription.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val layoutParams = binding.lblExtendedDescription.layoutParams as LinearLayout.LayoutParams

            // Calculate the remaining space available in the screen.
            val locationOnScreen = IntArray(2)
            binding.lblExtendedDescription.getLocationOnScreen(locationOnScreen)
            // Remaining height is the screen height minus the label's top edge, minus 220dp, plus
            // the keep-reading label's height. With a 2000 px screen, a top edge at 800, density 3
            // (660 px) and a 60 px label, this gives 2000 - 800 - 660 + 60 = 600, so a text that
            // measures 900 px is clipped to 600.
            val height = screenHeight - locationOnScreen[1] - DimensionUtils.dpToPx(220, requireContext()) + binding.lblKeepReading.height

            if (height < binding.lblExtendedDescription.height) {
                layoutParams.height = height
                binding.lblExtendedDescription.layoutParams = layoutParams
                binding.lblKeepReading.visibility = View.VISIBLE

                // Show the full text on clicking the label.
                ClickBinder.bind(binding.lblKeepReading) {
                    // layoutParams is the same instance that was shrunk above, so resetting it to
                    // MATCH_PARENT and WRAP_CONTENT restores the full text; the label then
                    // disappears, so this runs only once.
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    binding.lblExtendedDescription.layoutParams = layoutParams
                    binding.lblKeepReading.visibility = View.GONE
                }
            } else {
                binding.lblKeepReading.visibility = View.GONE
            }

            // Hide the loading spinner after two seconds.
            Handler().postDelayed({ AppDialogs.setLoading(context, false) }, 2000)
          }
        })
    }

    private fun initMediaPager(category: SpecialCategory) {
        // The pager is hidden only when both the video and the large image are missing; either one
        // is enough to show it.
        if (category.videoUrl == null && category.largeImageUrl == null) {
            binding.pageIndicator.visibility = View.GONE
            binding.vpMedia.visibility = View.GONE
            return
        }

        // Create and set the adapter
        val mediaAdapter = SpecialCategoryMediaAdapter(requireContext(), lifecycle)
        binding.vpMedia.adapter = mediaAdapter
        mediaAdapter.loadMedia(category)

        // Attach the pager indicator
        binding.pageIndicator.attachToPager(binding.vpMedia)
    }

    /**
     * Also called after every reload, and each call replaces itemsAdapter and the
     * ExpandableListView adapter.
     */
    private fun initList(specialCategory: SpecialCategory) {
        // Populate
        itemsAdapter = GroceryListAdapter(context, specialCategory, object : GroceryListListener {
            override fun didUpdateItem(item: Item?) {
                item?.let { item ->
                    // Update analytics
                    if (item.basePrice > 0.0) {
                        Analytics.logEvent(ItemViewEvent(item.name ?: ""))
                    }
                    // Builds copies of the groceries and ingredients lists in which each entry
                    // with the tapped item's itemId is swapped for the updated item; a null list
                    // stays null.
                    val updatedGroceries = specialCategory.items?.let {
                        it.toMutableList().apply {
                            for (i in it.indices) {
                                if (it[i].itemId == item.itemId) {
                                    this[i] = item
                                }
                            }
                        }
                    }
                    val updatedIngredients = specialCategory.ingredients?.let {
                        it.toMutableList().apply {
                            for (i in it.indices) {
                                if (it[i].itemId == item.itemId) {
                                    this[i] = item
                                }
                            }
                        }
                    }
                    itemsAdapter?.notifyDataSetChanged()
                }
            }

            override fun didTapAllGroceries() {
                // Status 0 marks the groceries group and 1 the ingredients group; the value is
                // passed unchanged to addSpecialCategoryToCart.
                addAllItemsToCart(0, specialCategory.id)
            }

            override fun didTapAllIngredients() {
                addAllItemsToCart(1, specialCategory.id)
            }
        })
        val wrapper = AdapterWrapper(itemsAdapter)
        binding.elvItems.apply {
            setGroupIndicator(null)
            divider = null
            setAdapter(wrapper)
        }
        // Expand all by default
        itemsAdapter?.let { adapter ->
            for(group in 0 until adapter.groupCount) {
                binding.elvItems.expandGroup(group)
            }
        }
        // Prevent collapsing the groups
        binding.elvItems.setOnGroupClickListener { _, _, _, _ -> return@setOnGroupClickListener true }
    }

    private fun initScrollView() {
        // An event is posted on every scroll change, with a 100 px threshold: at y = 150 the
        // button is shown, and at y = 40 it is hidden.
        binding.scrollView.setOnScrollChangeListener { _, _, y, _, _ ->
            EventBus.getDefault().post(BackToTopVisibilityEvent(y > 100))
        }
    }
    // endregion

    // region Interaction methods
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToggleBackToTopButtonEvent(event: BackToTopClickedEvent) {
        // Delivered on the main thread, and only while the fragment is registered between onStart
        // and onStop.
        binding.scrollView.smoothScrollTo(0, 0)
    }
    // endregion

    // region Helper methods
    private fun reloadSpecialCategory() {
        // On success, the spinner is cleared by the delayed callback that initScreen schedules
        // after layout; it is cleared directly here when the view is already gone.
        AppDialogs.setLoading(context, true)
        val categoryApi = CategoryApi(context) { error -> handleError(error) }
        specialCategory?.let { category ->
            categoryApi.fetchSpecialCategories(null, category.id) { result ->
                if (_binding == null) {
                    AppDialogs.setLoading(context, false)
                    return@fetchSpecialCategories
                }
                if (result.items.isNotEmpty()) {
                    // Only the first matching category is used.
                    this.specialCategory = result.items[0]
                    this.specialCategory?.let {
                        initScreen(it)
                        initMediaPager(it)
                        initList(it)
                    }
                } else {
                    AppDialogs.showErrorDialog(context, getString(R.string.sc_error_title), getString(R.string.sc_error_text))
                }
            }
        }
    }

    /**
     * Rebuilds only the list, not the header or the media, and then refreshes the cart count
     * whether or not the fetch returned a category.
     */
    private fun reloadSpecialCategory(specialCategoryId: Int) {
        CategoryApi(context) { error -> handleError(error) }
            .fetchSpecialCategories(null, specialCategoryId) { result ->
                if (result.items.isNotEmpty()) {
                    initList(result.items[0])
                    updateDataAfterAddingAllToCart()
                } else {
                    updateDataAfterAddingAllToCart()
                }
            }
    }

    private fun addAllItemsToCart(status: Int, specialCategoryId: Int) {
        // Analytics
        Analytics.logEvent(ScreenViewSixEvent())

        AppDialogs.setLoading(context, true)

        // Change statuses
        ItemRepository(context) { error -> handleError(error) }.addSpecialCategoryToCart(specialCategoryId, status) {
            // Second step of the chain: after the status change, the category is refetched so the
            // list shows the new cart states.
            reloadSpecialCategory(specialCategoryId)
        }
    }

    /**
     * Last step of the add-to-cart chain, and the place where its loading spinner is turned off.
     */
    private fun updateDataAfterAddingAllToCart() {
        // Refresh the number of items in cart
        CustomerService(activity) { error -> handleError(error) }
            .getCartInfo { userInfo ->
                AppDialogs.setLoading(activity, false)
                (activity as MainActivity?)?.setItemsInCart(userInfo.itemCount)
            }
    }

    private fun handleShareAction(category: SpecialCategory) {
        AppDialogs.setLoading(context, true)

        // The deep link carries the category id both in the path and as a query parameter; the
        // social preview uses the category name, the description (or empty text) and the large
        // image.
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.shop.example/#/specialCategories/" + category.id + "/ffriendlyURL/?specialCategoryId=" + category.id))
                .setDomainUriPrefix("https://links.shop.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.example.shoppingapp").build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.example.shoppingapp")
                        .setAppStoreId("APP_STORE_ID")
                    .build())
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(category.name)
                        .setDescription(category.description ?: "")
                        .setImageUrl(category.largeImageUrl?.let { Uri.parse(it) } ?: Uri.parse(""))
                    .build())
                .setNavigationInfoParameters(DynamicLink.NavigationInfoParameters.Builder()
                        .setForcedRedirectEnabled(true)
                    .build())
                .buildShortDynamicLink()

        // Link creation is asynchronous, so the spinner stays on until one of these two listeners
        // runs.
        dynamicLink.addOnSuccessListener { result ->
            AppDialogs.setLoading(context, false)

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            // The share text is the localized message followed by the short link on a new line.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sc_share_message) + "\n" + result.shortLink?.toString())
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.generic_share_subject))
            // The chooser lets the user pick the app that receives the plain-text share.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.generic_share)))
        }.addOnFailureListener { error ->
            AppDialogs.setLoading(context, false)
        }
    }
    // endregion
}
