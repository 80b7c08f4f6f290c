/*
 * Lists logged API calls from ApiRequest.requestLogs, keyed by the Date each call was recorded,
 * and lets the user filter them by URL. onViewCreated attaches the filter watcher and then builds
 * the adapter, and both paths end in updateAdapter, which rebuilds the visible date list from the
 * shared log map. Tapping a row opens ApiLogDetailFragment with the tapped entry passed as a
 * parcelable argument.
 */
package com.dramenex.shoppingapp.view.screens.dev_settings

import app.catalog.DatedItemAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dramenex.shoppingapp.view.screens.BaseFragment
import databinding.ApiLogBinding
import java.util.Date
import app.network.request.ApiRequest
import app.logging.ApiCallLog
import app.dialogs.FragmentNavigator

class ApiLogFragment : BaseFragment() {

    // region Properties
    private var _binding: ApiLogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    lateinit var adapter: DatedItemAdapter

    // endregion

    override fun processScreenData() { }

    // region Override methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ApiLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    // endregion

    // region Lifecycle methods
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSearch()
        initAdapter()
    }
    // endregion

    // region Initialization
    private fun initAdapter() {
        adapter = DatedItemAdapter(requireContext()) { entry ->
            hideKeyboard(binding.root)

            val args = Bundle()
            // The tapped entry is cast to ApiCallLog; any other type throws ClassCastException
            // here.
            args.putParcelable("API_LOG_ENTRY", entry as ApiCallLog)
            FragmentNavigator(activity).navigateTo(ApiLogDetailFragment::class.java, args, true)
        }
        binding.listApiLogs.adapter = adapter
        // The first fill uses the empty default query, which every non-null URL contains, so every
        // logged call that has a URL is shown.
        updateAdapter()
    }

    private fun initSearch() {
        binding.etFilter.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                updateAdapter(value.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
        })
    }
    // endregion

    // region Helper methods
    private fun updateAdapter(query: String = "") {
        val visibleList = mutableListOf<Date>()
        for (date in ApiRequest.requestLogs.keys) {
            // Entries whose log or URL is null fail the == true check and are left out; with
            // ignoreCase, the query cart matches both /Cart/add and /v1/cart.
            if (ApiRequest.requestLogs[date]?.url?.contains(query, ignoreCase = true) == true) {
                visibleList.add(date)
            }
        }
        // Dates sort ascending, so the oldest call is listed first.
        visibleList.sort()
        adapter.setItems(visibleList)
    }
    // endregion
}
