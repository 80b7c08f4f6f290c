/*
 * Backs the sign-up address form. Each field check either matches a fixed regex or looks the value
 * up in the last fetched city, street or place list; on a failure it reports the field through
 * onFormValidationError and returns false. Cities and streets come from LocationRepository and
 * place predictions from the Places client. Each reply is stored in a field, then its display
 * strings go to the matching did callback, so a fetch must finish before the matching check can
 * pass. Address saves and city or street fetches turn toggleLoading on before the call and off in
 * the reply.
 */
package com.dramenex.shoppingapp.view.screens.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.customer.AddressApi
import app.customer.LocationRepository
import preferences.PreferenceHelper
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import model.CodeTitle
import model.IdLabel
import org.json.JSONObject
import java.util.ArrayList
import java.util.regex.Pattern

class AddressViewModel(
    application: Application,
    private val addressApi: AddressApi,
    private val locationRepository: LocationRepository
) : AndroidViewModel(application) {
    /**
     * Last list from getCities; cityIsValid accepts only a name found here, so every city is
     * rejected until a fetch replies.
     */
    var cities: List<IdLabel> = ArrayList()
    /**
     * Last list from getStreets, replaced wholesale on each reply; streetIsValid matches against
     * its labels.
     */
    var streets: List<CodeTitle> = ArrayList()

    /**
     * These callbacks default to no-ops until the view assigns them.
     */
    var onFormValidationError: (AddressFormFieldError) -> Unit = {}
    var didFetchCities: (List<String>) -> Unit = {}
    var didFetchStreets: (List<String>) -> Unit = {}
    var didGetPredictions : (List<String>) -> Unit = {}
    var toggleLoading: (Boolean) -> Unit = {}

    private var placesClient : PlacesClient = Places.createClient(getApplication())
    /**
     * Kept so validateAddress can map a chosen display string back to its place id.
     */
    private var predictions: List<AutocompletePrediction> = ArrayList()

    /**
     * Read once at construction; when true, getCities and getStreets return at once, so cities and
     * streets stay empty.
     */
    var useCoordinatesForAddresses = PreferenceHelper.getInstance(application).getBoolean("UseCoordinatesForAddresses")

    fun addNewAddress(
        isSelfPickUp: Boolean, address: JSONObject?, selfPickUp: JSONObject?, callback: () -> Unit = {}
    ) {
        // The caller's callback runs only after loading has been switched off in the API reply.
        toggleLoading(true)

        addressApi.setUserAddress(isSelfPickUp, address, selfPickUp) {
            toggleLoading(false)
            callback()
        }
    }

    /**
     * Required: 1 to 4 digits, so "12" passes while "12a" and "12345" fail.
     */
    fun apartmentIsValid(apartment: String): Boolean {
        if (apartment.isEmpty()) {
            onFormValidationError(AddressFormFieldError.APARTMENT)
            return false
        }

        val pattern = Pattern.compile(APARTMENT_VALIDATION_REGEX)
        val matcher = pattern.matcher(apartment)
        if (!matcher.matches()) {
            onFormValidationError(AddressFormFieldError.APARTMENT)
            return false
        }
        return true
    }

    /**
     * Needs an exact, case-sensitive match with a fetched name, so "haifa" fails when the list
     * holds "Haifa".
     */
    fun cityIsValid(cityString: String): Boolean {
        if (cityString.isEmpty()) {
            onFormValidationError(AddressFormFieldError.CITY)
            return false
        }

        if (!cities.map { it.name }.contains(cityString)) {
            onFormValidationError(AddressFormFieldError.CITY)
            return false
        }
        return true
    }

    /**
     * Required: 1 to 15 letters, digits, spaces or " ' , - . / @, so "2/1" passes and "#" fails.
     */
    fun entranceIsValid(entrance: String): Boolean {
        if (entrance.isEmpty()) {
            onFormValidationError(AddressFormFieldError.ENTRANCE)
            return false
        }

        val pattern = Pattern.compile(ENTRANCE_VALIDATION_REGEX)
        val matcher = pattern.matcher(entrance)
        if (!matcher.matches()) {
            onFormValidationError(AddressFormFieldError.ENTRANCE)
            return false
        }
        return true
    }

    fun getCities() {
        if (useCoordinatesForAddresses) return

        toggleLoading(true)
        locationRepository.fetchCities {
            toggleLoading(false)
            // The list is replaced before the view is told, so cityIsValid checks against the same
            // names the view shows.
            cities = it
            didFetchCities(cities.map { it.name })
        }
    }

    /**
     * Streets of a previously chosen city stop passing streetIsValid once this reply replaces the
     * list.
     */
    fun getStreets(cityId: Int) {
        if (useCoordinatesForAddresses) return

        toggleLoading(true)
        locationRepository.fetchStreets(cityId) {
            toggleLoading(false)
            streets = it
            didFetchStreets(streets.map { it.label })
        }
    }

    /**
     * Required: 1 or 2 digits, so "0" and "12" pass while "-1" and "100" fail.
     */
    fun floorIsValid(floor: String): Boolean {
        if (floor.isEmpty()) {
            onFormValidationError(AddressFormFieldError.FLOOR)
            return false
        }

        val pattern = Pattern.compile(FLOOR_VALIDATION_REGEX)
        val matcher = pattern.matcher(floor)
        if (!matcher.matches()) {
            onFormValidationError(AddressFormFieldError.FLOOR)
            return false
        }
        return true
    }

    fun getPredictions(query : String) {
        // A new session token is made for each query, and results are limited to the country code
        // IL.
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder()
            .setCountries("IL")
            .setSessionToken(token)
            .setQuery(query)
            .build()
        val findAutocompletePredictionsRequest = placesClient.findAutocompletePredictions(request)

        findAutocompletePredictionsRequest.addOnSuccessListener {
            // The full texts, built with no styling span, are the strings shown to the view and
            // later matched by validateAddress.
            predictions = it.autocompletePredictions
            didGetPredictions(predictions.map { it.getFullText(null).toString() })
        }.addOnFailureListener {
            // On failure the stored predictions and the view keep their earlier contents.
            it?.printStackTrace()
        }
    }

    fun houseNumberIsValid(houseNumber: String): Boolean {
        if (houseNumber.isEmpty()) {
            onFormValidationError(AddressFormFieldError.HOUSE_NUMBER)
            return false
        }

        val pattern = Pattern.compile(HOUSE_NUMBER_VALIDATION_REGEX)
        val matcher = pattern.matcher(houseNumber)
        if (!matcher.matches() && houseNumber.length >= 4) {
            onFormValidationError(AddressFormFieldError.HOUSE_NUMBER)
            return false
        }
        return true
    }

    /**
     * Optional: empty returns true with no error; otherwise up to 35 letters, digits, spaces or .
     * " ' -.
     */
    fun neighborhoodIsValid(neighborhood: String): Boolean {
        if (neighborhood.isEmpty()) return true

        val pattern = Pattern.compile(NEIGHBORHOOD_VALIDATION_REGEX)
        val matcher = pattern.matcher(neighborhood)
        if (!matcher.matches()) {
            onFormValidationError(AddressFormFieldError.NEIGHBORHOOD)
            return false
        }
        return true
    }

    /**
     * Optional: up to 35 characters from the same set as the entrance field.
     */
    fun remarkIsValid(remark: String): Boolean {
        if (remark.isEmpty()) return true

        val pattern = Pattern.compile(REMARK_VALIDATION_REGEX)
        val matcher = pattern.matcher(remark)
        if (!matcher.matches()) {
            onFormValidationError(AddressFormFieldError.REMARK)
            return false
        }
        return true
    }

    /**
     * Like cityIsValid, but compares with the labels of the last fetched streets.
     */
    fun streetIsValid(streetString: String): Boolean {
        if (streetString.isEmpty()) {
            onFormValidationError(AddressFormFieldError.STREET)
            return false
        }

        if (!streets.map { it.label }.contains(streetString)) {
            onFormValidationError(AddressFormFieldError.STREET)
            return false
        }
        return true
    }

    /**
     * Same loading and callback order as addNewAddress, with addressId naming the address to
     * change.
     */
    fun updateAddress(
        addressId: Int, isSelfPickUp: Boolean, address: JSONObject?, selfPickUp: JSONObject?, callback: () -> Unit = {}
    ) {
        toggleLoading(true)

        addressApi.updateAddress(
            addressId, isSelfPickUp, address, selfPickUp
        ) {
            toggleLoading(false)
            callback()
        }
    }

    /**
     * On a miss it reports GOOGLE_PLACES and never calls callback; on a hit the first exact
     * match's place id reaches callback only after validatePlace replies.
     */
    fun validateAddress(placeString: String, callback : (String) -> Unit) {
        // The chosen text must match one of the last fetched predictions
        val prediction = predictions.firstOrNull { it.getFullText(null).toString() == placeString }
        if (prediction == null) {
            onFormValidationError(AddressFormFieldError.GOOGLE_PLACES)
            return
        }

        addressApi.validatePlace(prediction.placeId) {
            callback(prediction.placeId)
        }
    }

    /**
     * Required: exactly 7 digits, so "1234567" passes and "123456" fails.
     */
    fun zipIsValid(zip: String): Boolean {
        if (zip.isEmpty()) {
            onFormValidationError(AddressFormFieldError.ZIP)
            return false
        }

        val pattern = Pattern.compile(ZIP_VALIDATION_REGEX)
        val matcher = pattern.matcher(zip)
        if (!matcher.matches() && zip.isNotEmpty()) {
            onFormValidationError(AddressFormFieldError.ZIP)
            return false
        }
        return true
    }

    /**
     * Each check compiles its pattern again on every call, and matches() tests the whole input.
     */
    companion object {
        const val APARTMENT_VALIDATION_REGEX = "^[0-9]{1,4}$"
        const val ENTRANCE_VALIDATION_REGEX = "^[\\p{L}[0-9] \\\"\\'\\,\\-\\.\\/\\@]{1,15}$"
        const val FLOOR_VALIDATION_REGEX = "^[0-9]{1,2}$"
        const val HOUSE_NUMBER_VALIDATION_REGEX = "^[0-9]{1,4}$"
        const val NEIGHBORHOOD_VALIDATION_REGEX = "^[\\p{L}[0-9] .\"'-]{0,35}$"
        const val REMARK_VALIDATION_REGEX = "^[\\p{L}[0-9] \\\"\\'\\,\\-\\.\\/\\@]{0,35}$"
        const val ZIP_VALIDATION_REGEX = "^[0-9]{7}$"
    }
}
