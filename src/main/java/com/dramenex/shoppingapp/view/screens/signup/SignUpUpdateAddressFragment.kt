/*
 * Collects a delivery or pickup address during sign-up, and reuses the same screen to add a new
 * address or edit a saved one. onCreate builds an AddressViewModel, and bindViewModel attaches its
 * callbacks, which fill the city, street and prediction dropdowns. onCreateView reads the mode
 * from the arguments, binds views and listeners, and prefills the form when editing. The confirm
 * button picks handleGoogleAddressForm or handleManualForm by
 * viewModel.useCoordinatesForAddresses, and both paths end by adding, updating or registering.
 * Form state lives in fragment fields (selected ids, isPrivateHouse, hasElevator,
 * isInSelfPickupView), and the JSON builders read those fields at send time.
 */
package com.dramenex.shoppingapp.view.screens.signup

import app.dialogs.AppDialogs
import app.dialogs.FragmentNavigator
import app.dialogs.HtmlUtils
import app.dialogs.FontHelper
import app.customer.AddressApi
import app.customer.AuthApi
import app.customer.AuthenticationManager
import app.customer.CustomerService
import app.customer.LocationRepository
import analytics.Analytics
import model.IdLabel
import preferences.AppPreferences
import preferences.PreferenceHelper
import delivery.Address
import shipping.AreaGroup

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.dramenex.shoppingapp.R
import com.dramenex.shoppingapp.view.custom.AutoCompleteEditText
import com.dramenex.shoppingapp.view.custom.RoundButton
import com.dramenex.shoppingapp.view.screens.BaseFragment
import com.dramenex.shoppingapp.view.screens.anonymous.LoginFragment

import org.json.JSONObject

class SignUpUpdateAddressFragment : BaseFragment() {

    /**
     * A non-null value puts the screen in edit mode. It is read from the "UpdateAddress" argument
     * and prefilled by populateUpdateAddress, and its id and isDefault flag are sent back on
     * update.
     */
    var toBeUpdatedAddress: Address? = null

    /**
     * Read from the "AddNewAddress" argument. When true, both confirm handlers call addNewAddress.
     * This check comes before the edit-mode check, so it wins if both arguments are present.
     */
    var isAddingNewAddress = false

    /**
     * Built in onCreate. Every callback the screen reacts to is assigned on it in bindViewModel.
     */
    private lateinit var viewModel: AddressViewModel

    private lateinit var cityContainer: LinearLayout
    private lateinit var city: AutoCompleteEditText
    private lateinit var streetContainer: LinearLayout
    private lateinit var street: AutoCompleteEditText
    private lateinit var houseNumber: EditText
    private lateinit var apartment: EditText
    private lateinit var confirm: RoundButton
    private lateinit var googleAddress: AutoCompleteEditText
    private lateinit var googleAddressContainer: LinearLayout

    private lateinit var accessibilityNotion: TextView

    private lateinit var storesList: ListView
    /**
     * Pickup stores, empty until the self-pickup switch is first turned on and fetchStores
     * returns. The switch only fetches while this list is still empty.
     */
    var stores: List<AreaGroup> = ArrayList()
    /**
     * Tri-state building choice. null means not chosen yet and blocks both confirm paths. true is
     * a private house (Structure 2). false is a building (Structure 1), which requires floor and
     * apartment, plus elevator and entrance in the manual form.
     */
    var isPrivateHouse: Boolean? = null
    /**
     * Also tri-state. isInputOk rejects null only for a building. A null value drops the
     * IsElevator key from the address JSON, because JSONObject.put with a null value removes the
     * mapping.
     */
    var hasElevator: Boolean? = null
    /**
     * Both are parsed from arguments in onStart. performRegister sends them, then logs in with
     * their "Email" and "PWD" values.
     */
    var userCredentialsJSON: JSONObject? = null
    var userInfoJSON: JSONObject? = null
    /**
     * Set when the street field loses focus while holding text exactly equal to a loaded street
     * label. It stays 0 until such a match happens, and is sent as is.
     */
    private var selectedStreetId: Int = 0
    private var streets: List<IdLabel> = ArrayList()
    /**
     * 0 means no city chosen. onStart refetches streets only when this is non-zero, and a change
     * to it clears every field that depends on the city.
     */
    private var selectedCityId: Int = 0
    /**
     * 0 means no store. The stores adapter toggles it, isInputOk rejects 0 in pickup view, and
     * buildSelfPickupJson sends it and writes it to preferences.
     */
    var selectedStoreId = 0
    private lateinit var lblConfirm: TextView
    private lateinit var neighborhood: EditText
    private lateinit var floor: EditText
    private lateinit var entrance: EditText
    private lateinit var remarks: EditText
    private lateinit var neighborhoodContainer: LinearLayout
    private lateinit var deliveryContainer: LinearLayout
    private lateinit var pickupContainer: LinearLayout
    private lateinit var interestedInCommercial: CheckBox
    private lateinit var selfPickupSwitch: SwitchCompat
    /**
     * Mirrors the self-pickup switch and decides which builder returns null. In pickup view the
     * address builders return null; otherwise buildSelfPickupJson does.
     */
    var isInSelfPickupView: Boolean = false
    private lateinit var hasAccount: TextView
    private lateinit var lblGetZipFromPost: TextView
    private lateinit var lblStoriesBuilding: TextView
    private lateinit var lblPrivateHouse: TextView
    private lateinit var lblILiveIn: TextView
    private lateinit var lblThereIsAnElevator: TextView
    private lateinit var lblHasElevator: TextView
    private lateinit var lblNoElevator: TextView
    private lateinit var lblSelectCityForPickup: TextView
    private lateinit var lblSelfPickup: TextView
    private lateinit var zipContainer: LinearLayout
    private lateinit var zip: EditText
    private lateinit var lblPostalCode: TextView

    var distributionManager: LocationRepository? = null
    var requestingFocus = false

    override fun processScreenData() {
    }

    /**
     * The viewModel and the AddressApi and LocationRepository it wraps all route errors to
     * handleError. If there is no application, the method returns before the viewModel is
     * assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = activity?.application ?: return

        viewModel = AddressViewModel(
            application,
            AddressApi(activity) { handleError(it) },
            LocationRepository(activity) { handleError(it) }
        )
        // Analytics is initialised here so that onResume can report the screen name.
        Analytics.init(context!!)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The order of steps matters. Arguments are read before populateUpdateAddress uses them,
        // callbacks are assigned before any fetch starts, and views are bound before listeners and
        // prefill touch them.
        val rootView =
            inflater.inflate(R.layout.fragment_manual_sign_up_address, container, false)

        isAddingNewAddress = arguments?.getBoolean("AddNewAddress") ?: false
        toBeUpdatedAddress = arguments?.getParcelable<Address>("UpdateAddress")

        // These callbacks use views that initViewAndFonts binds in the next step, so none of them
        // may run before it.
        bindViewModel()

        initViewAndFonts(rootView)

        setOnTouchListeners()
        setOnClickListeners(rootView)

        // Hint animation is turned off before the fields are filled, so the prefilled text does
        // not animate the floating labels.
        if (toBeUpdatedAddress != null) {
            disableTextInputAnimation(rootView)
            populateUpdateAddress(rootView)
        }

        interestedInCommercial.isChecked = false

        // Adding an address to an existing account hides the pickup switch, the marketing checkbox
        // and the login link. This is the same set populateUpdateAddress hides in edit mode.
        if (isAddingNewAddress) {
            lblSelfPickup.visibility = View.GONE
            selfPickupSwitch.visibility = View.GONE
            interestedInCommercial.visibility = View.GONE
            lblConfirm.text = resources.getString(R.string.title_confirm_update)
            hasAccount.visibility = View.GONE
        }

        // Coordinates mode replaces the city, neighborhood, street and zip inputs with the single
        // free-text googleAddress field. Its empty adapter is swapped for real suggestions when
        // didGetPredictions fires.
        if (viewModel.useCoordinatesForAddresses) {
            cityContainer.visibility = View.GONE
            neighborhoodContainer.visibility = View.GONE
            streetContainer.visibility = View.GONE
            zipContainer.visibility = View.GONE
            lblPostalCode.visibility = View.GONE
            googleAddressContainer.visibility = View.VISIBLE

            googleAddress.setAdapter(
                ArrayAdapter<String>(
                    requireContext(), android.R.layout.simple_dropdown_item_1line,
                    emptyArray<String>()
                )
            )

            googleAddress.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Every text change asks the viewModel for predictions, including the change
                // caused by picking a dropdown item. The answer comes back through
                // didGetPredictions.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.getPredictions(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        setHints(rootView)
        return rootView
    }

    /**
     * Binds every view by id and applies the regular typeface. Where the config holds a text under
     * the given key, it replaces the layout text; otherwise the layout or string-resource text
     * stays.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    private fun initViewAndFonts(rootView: View) {
        val activity = activity

        googleAddress = rootView.findViewById(R.id.actv_address)
        googleAddressContainer = rootView.findViewById(R.id.layout_location)
        selfPickupSwitch = rootView.findViewById(R.id.switch_self_pickup)
        cityContainer = rootView.findViewById(R.id.layout_city)
        city = rootView.findViewById(R.id.actv_city)
        googleAddress = rootView.findViewById(R.id.actv_address)
        neighborhoodContainer = rootView.findViewById(R.id.layout_neighbor)
        neighborhood = rootView.findViewById(R.id.et_neighbor)
        streetContainer = rootView.findViewById(R.id.layout_street)
        street = rootView.findViewById(R.id.actv_street)
        houseNumber = rootView.findViewById(R.id.et_housenum)
        zipContainer = rootView.findViewById(R.id.layout_zip)
        zip = rootView.findViewById(R.id.et_zip)
        floor = rootView.findViewById(R.id.et_floor)
        apartment = rootView.findViewById(R.id.et_apartment)
        entrance = rootView.findViewById(R.id.et_entrance)
        remarks = rootView.findViewById(R.id.et_remarks)
        interestedInCommercial = rootView.findViewById(R.id.cb_interested_commercial)
        confirm = rootView.findViewById(R.id.btn_confirm)
        hasAccount = rootView.findViewById(R.id.btn_has_account)
        lblConfirm = rootView.findViewById(R.id.lbl_confirm)
        deliveryContainer = rootView.findViewById(R.id.layout_delivery)
        pickupContainer = rootView.findViewById(R.id.layout_pickup)
        storesList = rootView.findViewById(R.id.lv_stores)
        lblGetZipFromPost = rootView.findViewById(R.id.lbl_get_postcode)
        lblStoriesBuilding = rootView.findViewById(R.id.lbl_stories_building)
        lblPrivateHouse = rootView.findViewById(R.id.lbl_private_house)
        lblILiveIn = rootView.findViewById(R.id.lbl_i_live_in)
        lblThereIsAnElevator = rootView.findViewById(R.id.lbl_there_is_an_elevator)
        lblHasElevator = rootView.findViewById(R.id.lbl_has_elevator)
        lblNoElevator = rootView.findViewById(R.id.lbl_no_elevator)
        lblSelectCityForPickup = rootView.findViewById(R.id.lbl_select_city_for_pickup)
        lblSelfPickup = rootView.findViewById(R.id.lbl_self_pickup)
        accessibilityNotion = rootView.findViewById(R.id.lbl_accessibility_notion)
        lblPostalCode = rootView.findViewById(R.id.lbl_postal_code)

        city.typeface = FontHelper.getRegularTypeface(activity)
        neighborhood.typeface = FontHelper.getRegularTypeface(activity)
        street.typeface = FontHelper.getRegularTypeface(activity)
        houseNumber.typeface = FontHelper.getRegularTypeface(activity)
        zip.typeface = FontHelper.getRegularTypeface(activity)
        floor.typeface = FontHelper.getRegularTypeface(activity)
        apartment.typeface = FontHelper.getRegularTypeface(activity)
        entrance.typeface = FontHelper.getRegularTypeface(activity)
        remarks.typeface = FontHelper.getRegularTypeface(activity)
        accessibilityNotion.typeface = FontHelper.getRegularTypeface(activity)

        interestedInCommercial.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_59"))
            interestedInCommercial.text = textsFromConfig.getValue("R_REGISTERATION_59")

        hasAccount.typeface = FontHelper.getRegularTypeface(activity)
        // The has-account link is always passed through HtmlUtils.fromHtml, whether its text comes
        // from config or from the string resource.
        if (textsFromConfig.hasValue("R_QUANTITY_BUTTONS_03"))
            hasAccount.text = HtmlUtils.fromHtml(textsFromConfig.getValue("R_QUANTITY_BUTTONS_03"))
        else
            hasAccount.text =
                HtmlUtils.fromHtml(getString(R.string.title_has_account))
        lblConfirm.typeface = FontHelper.getRegularTypeface(activity)

        lblGetZipFromPost.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_44"))
            lblGetZipFromPost.text = textsFromConfig.getValue("R_REGISTERATION_44")

        lblStoriesBuilding.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_48"))
            lblStoriesBuilding.text = textsFromConfig.getValue("R_REGISTERATION_48")

        lblPrivateHouse.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_47"))
            lblPrivateHouse.text = textsFromConfig.getValue("R_REGISTERATION_47")

        lblILiveIn.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_46"))
            lblILiveIn.text = textsFromConfig.getValue("R_REGISTERATION_46")

        lblThereIsAnElevator.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_50"))
            lblThereIsAnElevator.text = textsFromConfig.getValue("R_REGISTERATION_50")

        lblHasElevator.typeface = FontHelper.getRegularTypeface(activity)
        lblNoElevator.typeface = FontHelper.getRegularTypeface(activity)

        lblSelectCityForPickup.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_58"))
            lblSelectCityForPickup.text = textsFromConfig.getValue("R_REGISTERATION_58")

        lblSelfPickup.typeface = FontHelper.getRegularTypeface(activity)
        if (textsFromConfig.hasValue("R_REGISTERATION_33"))
            lblSelfPickup.text = textsFromConfig.getValue("R_REGISTERATION_33")

        lblPostalCode.typeface = FontHelper.getRegularTypeface(activity)
    }

    /**
     * The city and street fields open their suggestion list when the finger lifts. Returning false
     * leaves the touch to normal handling, so focus and cursor placement still happen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setOnTouchListeners() {
        city.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                city.showDropDown()
            }
            false
        }


        street.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                street.showDropDown()
            }
            false
        }


        // Opens LoginFragment for users who already have an account.
        hasAccount.setOnClickListener {
            FragmentNavigator(activity).navigateTo(LoginFragment::class.java, null, true)
        }
    }

    /**
     * Attaches focus guards that enforce the order city, then street, then house number. Also
     * wires the self-pickup toggle, confirm, the zip lookup link, and the two segmented choices
     * for building type and elevator.
     */
    private fun setOnClickListeners(rootView: View) {
        houseNumber.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {

                // Focusing the house number with no street sends focus back to the first empty
                // field: city if empty, otherwise street. The focus request is posted so it runs
                // after the current focus change has finished.
                if (street.text.toString().isEmpty()) {
                    if (city.text.toString().isEmpty()) {
                        city.post { city.requestFocusFromTouch() }
                        AppDialogs.showErrorDialog(
                            context, getString(R.string.error), getString(R.string.err_mandatory_city)
                        )
                    } else {
                        street.post { street.requestFocusFromTouch() }

                        AppDialogs.showErrorDialog(
                            context, getString(R.string.error), getString(R.string.err_mandatory_street)
                        )
                    }
                }
            }
        }

        // This guard lasts only until streets load, because didFetchStreets assigns a new focus
        // listener to the street field.
        street.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (city.text.toString().isEmpty()) {
                    city.post { city.requestFocusFromTouch() }
                    AppDialogs.showErrorDialog(
                        context, getString(R.string.error), getString(R.string.err_mandatory_city)
                    )
                }
            }
        }

        // Turning the switch on swaps the delivery form for the store list, and turning it off
        // swaps back. Values entered in the hidden part stay in their fields.
        selfPickupSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Load the pickup stores only once
                if (stores.isEmpty())
                    // Uses its own LocationRepository instead of the viewModel's. If the fetch
                    // returns an empty list, the next switch-on fetches again.
                    LocationRepository(activity) { handleError(it) }.fetchStores {
                        stores = it
                        storesListInit()
                    }

                deliveryContainer.visibility = View.GONE
                pickupContainer.visibility = View.VISIBLE
                isInSelfPickupView = true
            } else {
                pickupContainer.visibility = View.GONE
                deliveryContainer.visibility = View.VISIBLE
                isInSelfPickupView = false
            }
        }

        // The viewModel flag decides which form is validated and which address JSON is built.
        confirm.setOnClickListener {
            if (viewModel.useCoordinatesForAddresses) {
                handleGoogleAddressForm()
            } else {
                handleManualForm()
            }
        }

        // Opens the config-supplied URI for zip code lookup with ACTION_VIEW. A built-in URI is
        // used when the key is absent.
        lblGetZipFromPost.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            if (textsFromConfig.hasValue("R_REGISTERATION_45"))
                intent.data =
                    Uri.parse(textsFromConfig.getValue("R_REGISTERATION_45"))
            else
                intent.data =
                    Uri.parse("https://www.israelpost.co.il/zipcode.nsf/demozip")
            startActivity(intent)
        }

        // Selects building. It shows the floor, apartment and entrance section and its divider,
        // and enables CHANGING transitions on the root so the height change animates. Clicking the
        // option that is already selected does nothing.
        lblStoriesBuilding.setOnClickListener {
            if (isPrivateHouse == null || isPrivateHouse == true) {
                isPrivateHouse = false
                activity?.findViewById<View>(R.id.layout_stories_details)
                    ?.visibility = View.VISIBLE
                activity?.findViewById<View>(R.id.mdv_third)
                    ?.visibility = View.VISIBLE
                (getView()?.findViewById<View>(R.id.layout_root) as ViewGroup)
                    .layoutTransition
                    .enableTransitionType(LayoutTransition.CHANGING)
                toggleBuildingTypesSelectionAppearance()
            }
        }

        // Selects private house and hides that section. The hidden fields keep their text, but
        // neither confirm path validates them.
        lblPrivateHouse.setOnClickListener {
            if (isPrivateHouse == null || isPrivateHouse == false) {
                isPrivateHouse = true
                activity?.findViewById<View>(R.id.layout_stories_details)
                    ?.visibility = View.GONE
                activity?.findViewById<View>(R.id.mdv_third)
                    ?.visibility = View.GONE
                (getView()?.findViewById<View>(R.id.layout_root) as ViewGroup)
                    .layoutTransition
                    .enableTransitionType(LayoutTransition.CHANGING)
                toggleBuildingTypesSelectionAppearance()
            }
        }

        // Elevator choice. As with building type, a click on the current value is ignored, so the
        // appearance is redrawn only on a change.
        lblHasElevator.setOnClickListener {
            if (hasElevator == null || hasElevator == false) {
                hasElevator = true
                toggleHasElevatorAppearance()
            }
        }

        // Selects no elevator. When the value was null or true it becomes false and the labels are
        // redrawn.
        lblNoElevator.setOnClickListener {
            if (hasElevator == null || hasElevator == true) {
                hasElevator = false
                toggleHasElevatorAppearance()
            }
        }
    }

    /**
     * Redraws the two building-type labels from isPrivateHouse. The selected label gets the
     * bordered drawable, bold purple text and a selected TalkBack description; the other gets the
     * filled drawable and regular text. Every caller sets isPrivateHouse first, so the else branch
     * means building.
     */
    private fun toggleBuildingTypesSelectionAppearance() {
        if (isPrivateHouse == true) {
            lblPrivateHouse.contentDescription = resources.getString(R.string.accessibility_talkback_selected_private_house)
            lblPrivateHouse.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.button_border_end)
            lblPrivateHouse.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_purple))
            lblPrivateHouse.typeface = FontHelper.getBoldTypeface(context)

            lblStoriesBuilding.contentDescription = resources.getString(R.string.accessibility_talkback_unselected_building)
            lblStoriesBuilding.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.filled_green_button_bg_start)
            lblStoriesBuilding.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_bold))
            lblStoriesBuilding.typeface = FontHelper.getRegularTypeface(context)
        } else {
            lblPrivateHouse.contentDescription = resources.getString(R.string.accessibility_talkback_unselected_private_house)
            lblPrivateHouse.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.filled_green_button_bg_end)
            lblPrivateHouse.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_bold))
            lblPrivateHouse.typeface = FontHelper.getRegularTypeface(context)

            lblStoriesBuilding.contentDescription = resources.getString(R.string.accessibility_talkback_selected_building)
            lblStoriesBuilding.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.button_border_start)
            lblStoriesBuilding.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_purple))
            lblStoriesBuilding.typeface = FontHelper.getBoldTypeface(context)
        }
    }

    /**
     * Same scheme for the elevator labels, driven by hasElevator. Every caller sets it first, so
     * the else branch means no elevator.
     */
    private fun toggleHasElevatorAppearance() {
        if (hasElevator == true) {
            lblHasElevator.contentDescription = resources.getString(R.string.accessibility_talkback_selected_has_elevator)
            lblHasElevator.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.button_border_start)
            lblHasElevator.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_purple))
            lblHasElevator.typeface = FontHelper.getBoldTypeface(context)

            lblNoElevator.contentDescription = resources.getString(R.string.accessibility_talkback_unselected_no_elevator)
            lblNoElevator.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.filled_green_button_bg_end)
            lblNoElevator.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_bold))
            lblNoElevator.typeface = FontHelper.getRegularTypeface(context)
        } else {
            lblHasElevator.contentDescription = resources.getString(R.string.accessibility_talkback_unselected_has_elevator)
            lblHasElevator.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.filled_green_button_bg_start)
            lblHasElevator.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_bold))
            lblHasElevator.typeface = FontHelper.getRegularTypeface(context)

            lblNoElevator.contentDescription = resources.getString(R.string.accessibility_talkback_selected_no_elevator)
            lblNoElevator.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.button_border_end)
            lblNoElevator.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_purple))
            lblNoElevator.typeface = FontHelper.getBoldTypeface(context)
        }

    }

    /**
     * Runs on every start. Cities are requested again and the street adapter is emptied each time
     * the screen returns. Streets are reloaded only when a city is already chosen.
     */
    override fun onStart() {
        super.onStart()

        val activity = activity
        // Header fonts and step indication are touched only when the host is SignUpActivity.
        if (activity is SignUpActivity) {
            activity.initFonts(1)
            activity.toggleNavigationIndication(true)
        }

        viewModel.getCities()

        street.setAdapter(ArrayAdapter<Any>(requireContext(), 0))
        if (selectedCityId != 0) viewModel.getStreets(selectedCityId)

        // If parsing either argument throws, both fields fall back to empty objects, so later
        // optString calls return empty strings instead of failing. A credentials object that
        // parsed correctly is also replaced in that case.
        try {
            userCredentialsJSON = JSONObject(arguments?.getString("UserCredentialsJson"))
            userInfoJSON = JSONObject(arguments?.getString("UserInfoJson"))
        } catch (e: Exception) {
            e.printStackTrace()

            userCredentialsJSON = JSONObject()
            userInfoJSON = JSONObject()
        }
    }

    /**
     * Reports the screen name to analytics on every resume, not only on the first display.
     */
    override fun onResume() {
        super.onResume()
        val screenName = getString(R.string.sign_up_address_screen)
        Analytics.trackScreenName(screenName)
    }

    /**
     * Replaces each floating hint with the config text when its key exists. Missing keys keep the
     * layout hint.
     */
    private fun setHints(rootView: View) {
        if (textsFromConfig.hasValue("R_REGISTERATION_34"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_city).hint =
                textsFromConfig.getValue("R_REGISTERATION_34")

        if (textsFromConfig.hasValue("R_REGISTERATION_36"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_neighbor).hint =
                textsFromConfig.getValue("R_REGISTERATION_36")

        if (textsFromConfig.hasValue("R_REGISTERATION_37"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_street).hint =
                textsFromConfig.getValue("R_REGISTERATION_37")

        if (textsFromConfig.hasValue("R_REGISTERATION_39"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_housenum).hint =
                textsFromConfig.getValue("R_REGISTERATION_39")

        if (textsFromConfig.hasValue("R_REGISTERATION_41"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_zip).hint =
                textsFromConfig.getValue("R_REGISTERATION_41")

        if (textsFromConfig.hasValue("R_REGISTERATION_54"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_apartment).hint =
                textsFromConfig.getValue("R_REGISTERATION_54")

        if (textsFromConfig.hasValue("R_REGISTERATION_52"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_floor).hint =
                textsFromConfig.getValue("R_REGISTERATION_52")

        if (textsFromConfig.hasValue("R_REGISTERATION_57"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_remarks).hint =
                textsFromConfig.getValue("R_REGISTERATION_57")

        if (textsFromConfig.hasValue("R_REGISTERATION_55"))
            rootView.findViewById<TextInputLayout>(R.id.tildl_entrance).hint =
                textsFromConfig.getValue("R_REGISTERATION_55")
    }

    /**
     * Single-choice list of pickup stores. The selection lives in the fragment's selectedStoreId,
     * not in the adapter.
     */
    private inner class StoresAdapter(
        var mContext: Context,
        var layoutResourseId: Int,
        var data: List<AreaGroup>
    ) :
        ArrayAdapter<AreaGroup>(mContext, layoutResourseId, data) {

        /**
         * The count comes from the same list handed to the superclass, so both agree.
         */
        override fun getCount(): Int {
            return data.size
        }

        /**
         * A row is inflated with the host activity's inflater only when no recycled view is passed
         * in. Recycled rows are fully rebound, because the selection look and the click listener
         * are set on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val store = data[position]
            if (convertView == null) {
                val inflater = (context as Activity?)?.layoutInflater
                convertView = inflater?.inflate(layoutResourseId, parent, false)
                (convertView?.findViewById<View>(R.id.lbl_store_title) as TextView).typeface =
                    FontHelper.getRegularTypeface(context)
            }
            val isSelected = convertView!!.findViewById<View>(R.id.img_selected_store_icon) as ImageView

            // A row shows the check icon and a bold title only when its store id equals
            // selectedStoreId. After each refresh, only rows with that id are marked.
            if (selectedStoreId == store.id) {
                selectedStoreId = store.id
                isSelected.visibility = View.VISIBLE
                (convertView.findViewById<View>(R.id.lbl_store_title) as TextView).typeface =
                    FontHelper.getBoldTypeface(activity)
            } else {
                isSelected.visibility = View.GONE
                (convertView.findViewById<View>(R.id.lbl_store_title) as TextView).typeface =
                    FontHelper.getRegularTypeface(activity)
            }

            // Tapping toggles the selection. An unmarked row becomes the selection, and a marked
            // row clears it to 0. Example with ids 5 and 7: tap 5 gives 5, tap 7 gives 7, tap 7
            // again gives 0. notifyDataSetChanged then redraws every row against the new value.
            convertView.setOnClickListener {
                selectedStoreId = if (isSelected.visibility == View.GONE) {
                    store.id
                } else {
                    0
                }

                notifyDataSetChanged()
            }

            // The row's accessibility description and title both show the store name.
            convertView.contentDescription = store.name
            (convertView.findViewById<View>(R.id.lbl_store_title) as? TextView)?.text = store.name
            return convertView
        }
    }

    /**
     * Called from the fetchStores callback once stores is filled. The adapter keeps that list
     * reference.
     */
    private fun storesListInit() {
        storesList.adapter = StoresAdapter(requireContext(), R.layout.item_store, stores)
    }

    /**
     * Connects viewModel results to the views. Predictions and city or street lists become
     * dropdown adapters, validation errors become dialogs, and loading changes drive the shared
     * loading indicator.
     */
    private fun bindViewModel() {
        // If a prediction exactly equals the typed text, the user has just picked it. The dropdown
        // then closes instead of reopening on the text change that the pick caused. Otherwise the
        // adapter swap runs in a block posted to the UI thread.
        viewModel.didGetPredictions = { predictions ->
            if (predictions.any { it == googleAddress.text.toString() }) {
                googleAddress.dismissDropDown()
            } else {
                googleAddress.post {
                    googleAddress.showDropDown()
                    googleAddress.setAdapter(
                        ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_dropdown_item_1line,
                            predictions
                        )
                    )
                    googleAddress.showDropDown()
                }
            }
        }

        // Maps the failed field to an error message. Any value not listed falls back to the
        // generic invalid-input text.
        viewModel.onFormValidationError = {
            val errorMsgId = when (it) {
                AddressFormFieldError.CITY -> R.string.select_a_city_from_the_list
                AddressFormFieldError.STREET -> R.string.select_a_street_from_the_list
                AddressFormFieldError.NEIGHBORHOOD -> R.string.invalid_input_value
                AddressFormFieldError.HOUSE_NUMBER -> R.string.invalid_house_number
                AddressFormFieldError.ZIP -> R.string.invalid_zip
                AddressFormFieldError.FLOOR -> R.string.invalid_floor
                AddressFormFieldError.APARTMENT -> R.string.invalid_apartment
                AddressFormFieldError.GOOGLE_PLACES -> R.string.invalid_google_address
                AddressFormFieldError.REMARK -> R.string.invalid_remarks
                else -> R.string.invalid_input_value
            }

            AppDialogs.showErrorDialog(activity, getString(R.string.error), getString(errorMsgId))
        }

        // Threshold 0 lets the list open with nothing typed. The focus listener is attached only
        // when a city list arrives, so city ids are resolved only from then on.
        viewModel.didFetchCities = { cityNames ->
            city.threshold = 0
            city.setAdapter(
                ArrayAdapter<Any?>(
                    requireContext(), android.R.layout.simple_dropdown_item_1line,
                    cityNames
                )
            )

            city.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // On focus loss the text must equal a city name exactly. Example: text
                    // matching city 12 while 3 is selected sets 12, clears every dependent field
                    // and street adapter, and fetches streets for 12. Text that matches nothing
                    // leaves the old id in place.
                    for (cityItem in viewModel.cities) {
                        if (city.text.toString() == cityItem.name && selectedCityId != cityItem.id) {

                            selectedCityId = cityItem.id
                            street.setText(null)
                            neighborhood.setText(null)
                            houseNumber.setText(null)
                            zip.setText(null)
                            floor.setText(null)
                            apartment.setText(null)
                            entrance.setText(null)
                            streets = ArrayList()
                            street.setAdapter(ArrayAdapter<Any>(requireContext(), 0))
                            viewModel.getStreets(selectedCityId)
                        }

                    }
                }
            }
        }

        // Same pattern for streets. If the street field already has focus when the list arrives,
        // the dropdown opens at once.
        viewModel.didFetchStreets = { streetNames ->
            street.threshold = 0
            street.setAdapter(
                ArrayAdapter<Any?>(
                    requireContext(), android.R.layout.simple_dropdown_item_1line,
                    streetNames
                )
            )

            if (street.hasFocus()) {
                street.showDropDown()
            }

            street.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Only an exact label match sets the id, taken from the item's code. Unmatched
                    // text keeps the previous id.
                    for (streetItem in viewModel.streets) {
                        if (street.text.toString() == streetItem.label && selectedStreetId != streetItem.code) {

                            selectedStreetId = streetItem.code
                        }
                    }
                }
            }
        }

        // Posted to the UI thread, so the viewModel may raise this from any thread.
        viewModel.toggleLoading = { isLoading ->
            activity?.runOnUiThread { AppDialogs.setLoading(activity, isLoading) }
        }
    }

    /**
     * Prefills the form from the edited address and hides the controls used only in sign-up. The
     * city list and that city's streets are requested here, so the saved city and street ids are
     * in place before any focus change.
     */
    private fun populateUpdateAddress(rootView: View) {
        val address = toBeUpdatedAddress ?: return

        googleAddress.setText(address.addressLine1)
        googleAddress.isEnabled = false

        lblSelfPickup.visibility = View.GONE
        selfPickupSwitch.visibility = View.GONE
        interestedInCommercial.visibility = View.GONE
        lblConfirm.text = resources.getString(R.string.title_confirm_update)
        hasAccount.visibility = View.GONE

        selectedCityId = address.cityId
        viewModel.getCities()
        viewModel.getStreets(selectedCityId)
        selectedStreetId = address.streetId

        city.setText(address.cityName)
        neighborhood.setText(address.neighborhood)
        street.setText(address.streetName)
        houseNumber.setText(address.houseNumber)
        zip.setText(address.zip)

        // Structure 1 is a building, so floor, apartment and entrance are filled and their section
        // is shown. Any other value is treated as a private house.
        if (address.structure == 1) {
            isPrivateHouse = false

            floor.setText(address.floor)
            apartment.setText(address.apartment)
            entrance.setText(address.entrance)

            rootView.findViewById<View>(R.id.layout_stories_details).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.mdv_third).visibility = View.VISIBLE

        } else {
            isPrivateHouse = true

            rootView.findViewById<View>(R.id.layout_stories_details).visibility = View.GONE
            rootView.findViewById<View>(R.id.mdv_third).visibility = View.GONE
        }

        // Enables animated layout changes so later building-type toggles resize smoothly.
        rootView.findViewById<ViewGroup>(R.id.layout_root).layoutTransition
            .enableTransitionType(LayoutTransition.CHANGING)

        toggleBuildingTypesSelectionAppearance()

        // hasElevator is set before performClick, so the click handler's condition is false. The
        // appearance therefore comes from the explicit toggle call below.
        if (address.isElevator) {
            hasElevator = true
            lblHasElevator.performClick()
        } else {
            hasElevator = false
            lblNoElevator.performClick()
        }

        toggleHasElevatorAppearance()

        // Notes go into remarks, the same field sent back as Notes on update.
        remarks.setText(address.notes)
    }

    /**
     * Turns off hint animation on every input layout, so prefilled values show without the labels
     * moving.
     */
    private fun disableTextInputAnimation(rootView: View) {
        rootView.findViewById<TextInputLayout>(R.id.tildl_apartment).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_city).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_neighbor).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_housenum).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_entrance).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_floor).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_street).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_zip).isHintAnimationEnabled = false
        rootView.findViewById<TextInputLayout>(R.id.tildl_remarks).isHintAnimationEnabled = false

    }

    /**
     * The coordinates path checks building type and, for a building, only floor and apartment.
     * validateAddress then resolves the typed text and passes the resulting id to the block.
     */
    private fun handleGoogleAddressForm() {
        if (isPrivateHouse == null) {
            AppDialogs.showErrorDialog(
                activity, getString(R.string.error), getString(R.string.select_building_type)
            )
            return
        }

        if (isPrivateHouse == false) {
            if (!viewModel.floorIsValid(floor.text.toString()))
                return

            if (!viewModel.apartmentIsValid(apartment.text.toString()))
                return
        }

        // The mode decides the request. Adding calls addNewAddress and then opens the address
        // list; editing calls updateAddress and pops back; otherwise the user is registered.
        viewModel.validateAddress(googleAddress.text.toString()) { googleAddressId ->

            if (isAddingNewAddress) {
                viewModel.addNewAddress(
                    isInSelfPickupView,
                    buildUserGoogleAddressJson(googleAddressId),
                    buildSelfPickupJson()
                ) {
                    FragmentNavigator(activity).navigateTo(
                        SignUpManageAddressesFragment::class.java,
                        null, true
                    )
                }
            } else if (toBeUpdatedAddress != null) {
                viewModel.updateAddress(
                    toBeUpdatedAddress!!.id, isInSelfPickupView,
                    buildUserGoogleAddressJson(googleAddressId),
                    buildSelfPickupJson()
                ) {
                    val hostActivity = activity
                    val fm = hostActivity?.supportFragmentManager
                    fm?.popBackStack()
                }
            } else {
                // Registration first asks CustomerService whether the regulations were accepted.
                // If not, the dialog runs performRegister from its callback. An exception here
                // only clears the loading indicator.
                try {
                    if (!CustomerService(context) { handleError(it) }.hasAcceptedRegulation()) {
                        AppDialogs.showRegulationsDialog(activity) { performRegister(buildUserGoogleAddressJson(googleAddressId)) }
                    } else {
                        performRegister(buildUserGoogleAddressJson(googleAddressId))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppDialogs.setLoading(activity, false)
                }
            }
        }
    }

    /**
     * Checks fields in screen order and stops at the first failure, moving focus to that field. In
     * pickup view only the store choice and remarks are checked. In delivery view it checks city,
     * neighborhood, street, house number, zip, building type, and then the fields that apply only
     * to a building.
     */
    private fun isInputOk(): Boolean {
        if (isInSelfPickupView) {
            if (selectedStoreId == 0) {
                AppDialogs.showErrorDialog(activity, getString(R.string.error), getString(R.string.err_mandatory_self_pickup_store))
                return false
            }
        } else {
            if (!viewModel.cityIsValid(city.text.toString())) {
                city.requestFocus()
                return false
            }

            if (!viewModel.neighborhoodIsValid(neighborhood.text.toString())) {
                neighborhood.requestFocus()
                return false
            }

            if (!viewModel.streetIsValid(street.text.toString())) {
                street.requestFocus()
                return false
            }

            if (!viewModel.houseNumberIsValid(houseNumber.text.toString())) {
                houseNumber.requestFocus()
                return false
            }

            if (!viewModel.zipIsValid(zip.text.toString())) {
                zip.requestFocus()
                return false
            }

            // Building type and elevator have no text field, so their errors are shown here, using
            // the config text when its key exists.
            if (isPrivateHouse == null) {
                if (textsFromConfig.hasValue("R_REGISTERATION_49"))
                    AppDialogs.showErrorDialog(
                        activity, getString(R.string.error), textsFromConfig.getValue("R_REGISTERATION_49")
                    )
                else
                    AppDialogs.showErrorDialog(
                        activity, getString(R.string.error), getString(R.string.err_mandatory_is_private_house)
                    )

                return false
            }

            if (isPrivateHouse == false) {
                if (!viewModel.floorIsValid(floor.text.toString())) {
                    floor.requestFocus()
                    return false
                }
            }

            // The elevator answer is required only for a building. A private house may leave it
            // null.
            if (isPrivateHouse == false && hasElevator == null) {
                if (textsFromConfig.hasValue("R_REGISTERATION_51"))
                    AppDialogs.showErrorDialog(
                        activity, getString(R.string.error), textsFromConfig.getValue("R_REGISTERATION_51")
                    )
                else
                    AppDialogs.showErrorDialog(
                        activity, getString(R.string.error), getString(R.string.err_mandatory_has_elevator)
                    )
                return false
            }

            if (isPrivateHouse == false) {
                if (!viewModel.apartmentIsValid(apartment.text.toString())) {
                    apartment.requestFocus()
                    return false
                }
            }

            if (isPrivateHouse == false) {
                if (!viewModel.entranceIsValid(entrance.text.toString())) {
                    entrance.requestFocus()
                    return false
                }
            }
        }

        // Remarks are checked in both views, because the pickup JSON carries them too.
        if (!viewModel.remarkIsValid(remarks.text.toString())) {
            remarks.requestFocus()
            return false
        }

        return true
    }

    /**
     * Runs only after isInputOk passes. It then follows the same three modes as the coordinates
     * path, with buildUserAddressJson as the address payload.
     */
    private fun handleManualForm() {
        if (!isInputOk()) return

        if (isAddingNewAddress) {
            viewModel.addNewAddress(isInSelfPickupView, buildUserAddressJson(), buildSelfPickupJson()) {
                FragmentNavigator(activity).navigateTo(
                    SignUpManageAddressesFragment::class.java,
                    null, true
                )
            }
        } else if (toBeUpdatedAddress != null) {
            viewModel.updateAddress(
                toBeUpdatedAddress!!.id, isInSelfPickupView,
                buildUserAddressJson(),
                buildSelfPickupJson()
            ) {
                val hostActivity = activity
                val fm = hostActivity?.supportFragmentManager
                fm?.popBackStack()
            }
        } else {
            try {
                if (!CustomerService(context) { handleError(it) }.hasAcceptedRegulation()) {
                    AppDialogs.showRegulationsDialog(activity) { performRegister(buildUserAddressJson()) }
                } else {
                    performRegister(buildUserAddressJson())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppDialogs.setLoading(activity, false)
            }
        }
    }

    /**
     * Registers with the stored regulation timestamp, the host's registration token, user info,
     * credentials, and whichever of the address or pickup JSON applies. It then logs in with the
     * same email and password. The loading indicator is set here and cleared only in the login
     * callback.
     */
    private fun performRegister(userAddressJson: JSONObject?) {
        AppDialogs.setLoading(activity, true)

        // Requires the host to be SignUpActivity or null, because the cast throws for any other
        // host type.
        CustomerService(activity) { handleError(it) }.registerUser(
            PreferenceHelper.getInstance(activity).getString("RegulationTimestamp"),
            (activity as SignUpActivity?)?.getRegistrationToken(),
            buildUserInfoJson(), userCredentialsJSON, isInSelfPickupView,
            userAddressJson, buildSelfPickupJson(), {

            AuthApi(activity) { handleError(it) }.login(
                userInfoJSON?.optString("Email"),
                userCredentialsJSON?.optString("PWD")
            ) {
                // After login, the email is saved as UserName and the password goes to
                // AuthenticationManager before the success screen opens.
                AppDialogs.setLoading(activity, false)

                // Remember the user name of this login, as the login screen does
                AppPreferences(activity).edit().putString("UserName", userInfoJSON?.optString("Email")).commit()
                AuthenticationManager.getInstance().savePassword(
                    userCredentialsJSON?.optString("PWD")
                )

                FragmentNavigator(activity).navigateTo(
                    SignUpSuccessFragment::class.java, null,
                    false
                )
            }
        }
        )
    }

    /**
     * Adds the marketing checkbox state to userInfoJSON in place and returns that same object, so
     * repeated calls overwrite the key.
     */
    private fun buildUserInfoJson(): JSONObject? {
        try {
            userInfoJSON?.put("IsMarketingAprvl", interestedInCommercial.isChecked)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return userInfoJSON
    }

    /**
     * Returns null in pickup view, so the request carries only the pickup JSON. Fields are sent as
     * typed text, and floor, apartment and entrance are sent even for a private house.
     */
    private fun buildUserAddressJson(): JSONObject? {
        if (isInSelfPickupView) return null

        val addressObj = JSONObject()
        try {
            addressObj.put("CityId", selectedCityId)
            addressObj.put("StreetId", selectedStreetId)
            addressObj.put("Zip", zip.text.toString())
            addressObj.put("Number", houseNumber.text.toString())
            addressObj.put("Apartment", apartment.text.toString())
            addressObj.put("Floor", floor.text.toString())
            addressObj.put("Entrance", entrance.text.toString())
            // A null hasElevator removes the IsElevator key instead of writing a null value.
            addressObj.put("IsElevator", hasElevator)
            addressObj.put("Notes", remarks.text.toString())
            // 2 = private house, 1 = multi-storey building
            addressObj.put("Structure", if (isPrivateHouse == true) 2 else 1)
            addressObj.put("Neighborhood", neighborhood.text.toString())

            // An edited address keeps its own default flag. A new or first address is always sent
            // as default.
            if (toBeUpdatedAddress != null) {
                addressObj.put("IsDefault", toBeUpdatedAddress!!.isDefault)
            } else {
                addressObj.put("IsDefault", true)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return addressObj
    }

    /**
     * Same payload shape as buildUserAddressJson, but the location comes only from the resolved
     * place id.
     */
    private fun buildUserGoogleAddressJson(googleAddressId: String): JSONObject? {
        if (isInSelfPickupView) return null

        val addressObj = JSONObject()
        try {
            // Putting null removes these keys, so the manual location fields are absent from the
            // JSON rather than sent as nulls.
            addressObj.put("CityId", null)
            addressObj.put("StreetId", null)
            addressObj.put("Zip", null)
            addressObj.put("Number", houseNumber.text.toString())
            addressObj.put("Apartment", apartment.text.toString())
            addressObj.put("Floor", floor.text.toString())
            addressObj.put("Entrance", entrance.text.toString())
            addressObj.put("IsElevator", hasElevator)
            addressObj.put("Notes", remarks.text.toString())
            addressObj.put("Structure", if (isPrivateHouse == true) 2 else 1)
            addressObj.put("Neighborhood", null)
            // The id handed over by validateAddress is the only location reference in this
            // payload.
            addressObj.put("GooglePlaceId", googleAddressId)

            if (toBeUpdatedAddress != null) {
                addressObj.put("IsDefault", toBeUpdatedAddress!!.isDefault)
            } else {
                addressObj.put("IsDefault", true)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return addressObj
    }

    /**
     * Returns null in delivery view. The store id is written to preferences every time this JSON
     * is built, before the request is known to succeed.
     */
    private fun buildSelfPickupJson(): JSONObject? {
        if (!isInSelfPickupView) return null

        val selfPickupAddressObj = JSONObject()
        try {
            selfPickupAddressObj.put("StoreId", selectedStoreId)
            selfPickupAddressObj.put("Notes", remarks.text.toString())

            PreferenceHelper.getInstance(activity).putInt("SelectedStore", selectedStoreId)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return selfPickupAddressObj
    }

}
