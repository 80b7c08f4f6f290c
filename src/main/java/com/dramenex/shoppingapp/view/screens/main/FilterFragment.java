/*
 * Lets the user pick manufacturers and a sale flag to filter a product list, then hands the choice
 * back to the fragment that opened it. onCreateView reads the full list, the earlier selection and
 * the sale flag from the arguments, then wires fonts, config texts and click handlers. onStart
 * then builds the list, whose rows mark themselves from selectedManufacturers. Row taps, the clear
 * button and the sale row edit selectedManufacturers and showSales in place. Apply passes both to
 * the target fragment's onActivityResult, then pops this fragment off the back stack.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;

import app.dialogs.FontHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.ArrayList;

import app.customer.AppConfig;

import app.item.Manufacturer;

public class FilterFragment extends BaseFragment
{
    /**
     * Manufacturers the user has ticked; the adapter reads it for row marks and apply sends it
     * back. It may be null from the arguments until onStart replaces it.
     */
    ArrayList<Manufacturer> selectedManufacturers;
    /**
     * Every manufacturer shown as a row, taken from the "Manufacturers" argument.
     */
    ArrayList<Manufacturer> allManufacturers;
    /**
     * Sale filter state, kept in step with the sale icon and label font by toggleSalesSelection.
     */
    boolean showSales = false;

    ImageView filterSaleSelected;
    TextView filterSaleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.filter_fragment_layout, container, false);

        // Any failure here, such as missing arguments or a value of the wrong type, restarts the
        // hosting activity, which this cast requires to be a MainActivity. The views below are
        // still set up afterwards.
        try
        {
            allManufacturers = (ArrayList<Manufacturer>)getArguments().getSerializable("Manufacturers");
            selectedManufacturers = (ArrayList<Manufacturer>)getArguments().getSerializable("SelectedManufacturers");

            // Sale
            showSales = getArguments().getBoolean("FilterMivza");

        } catch( Exception ex )
        {
            // We have to restart the entire activity if there is a problem with the data provided
            ((MainActivity)getActivity()).restartActivity();
        }

        // Views must be found first: setOnClicks may call toggleSalesSelection through
        // performClick, and that uses filterSaleText and filterSaleSelected, which are assigned
        // here.
        setUpViewsAndFonts(v);
        setOnClicks(v);

        return v;
    }

    @Override
    public void processScreenData()
    {

    }

    // sets up any views and sets each text view to its respective font
    private void setUpViewsAndFonts(View v)
    {
        TextView tv = v.findViewById(R.id.manufacturer_list_header);
        TextView filterClearText = v.findViewById(R.id.filter_clear_txt);

        // Sales
        filterSaleText = v.findViewById(R.id.filter_sale_txt);
        // Each label keeps its layout text unless textsFromConfig reports a value for its key, in
        // which case the AppConfig value replaces it.
        if (textsFromConfig.hasValue("R_FILTER_01"))
        {
            String text = AppConfig.getInstance().getValue("R_FILTER_01");
            filterSaleText.setText(text);
        }
        filterSaleSelected = v.findViewById(R.id.filter_sale_selected);


        TextView filterApplyText = v.findViewById(R.id.filter_button_apply);
        if (textsFromConfig.hasValue("R_FILTER_03"))
        {
            String text = AppConfig.getInstance().getValue("R_FILTER_03");
            filterApplyText.setText(text);
        }
        TextView filterClearButtonText = v.findViewById(R.id.filter_clear_button_txt);
        if (textsFromConfig.hasValue("R_FILTER_02"))
        {
            String text = AppConfig.getInstance().getValue("R_FILTER_02");
            filterClearButtonText.setText(text);
        }
        // Every label here gets the regular typeface except the apply button, which is bold.
        tv.setTypeface(FontHelper.getRegularTypeface(getActivity()));

        // Implement header value from config
        if (textsFromConfig.hasValue("R_FILTER_04"))
            tv.setText(textsFromConfig.getValue("R_FILTER_04"));

        filterClearText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        filterSaleText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        filterClearButtonText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        filterApplyText.setTypeface(FontHelper.getBoldTypeface(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.filtered_products_screen_name));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Arguments may lack a selection; an empty list lets row taps, isSelected and apply work
        // without null checks.
        if (selectedManufacturers == null)
            selectedManufacturers = new ArrayList<>();

        // Want to refresh the list when returning to the filter fragment
        listInit();
    }

    // listView is initialized with an ArrayAdapter and rows toggle their manufacturer in selectedManufacturers when clicked
    private void listInit()
    {
        // A fresh adapter on every call makes each row recompute its mark from the current
        // selectedManufacturers, which is how clear and a return to this screen reset the rows.
        // getView() is non-null here because onStart and the click handlers run after
        // onCreateView.
        ArrayAdapterManufacturer adapter = new ArrayAdapterManufacturer(getActivity(), R.layout.filter_row_layout, allManufacturers);

        ListView lv = getView().findViewById(R.id.filter_list_view);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> av, View view, int pos, long id)
            {
                ImageView ivRow = view.findViewById(R.id.filter_row_selected);

                // The row's own icon, not list membership, picks the direction of the toggle:
                // hidden means add, shown means remove. ArrayList.remove(Object) drops the first
                // element equal to the tapped manufacturer.
                if (ivRow.getVisibility() == View.GONE)
                {
                    ivRow.setVisibility(View.VISIBLE);
                    selectedManufacturers.add((Manufacturer)av.getItemAtPosition(pos));

                    TextView tv = view.findViewById(R.id.filterName);
                    tv.setTypeface(FontHelper.getBoldTypeface(getActivity()));
                } else
                {
                    ivRow.setVisibility(View.GONE);
                    selectedManufacturers.remove(av.getItemAtPosition(pos));

                    TextView tv = view.findViewById(R.id.filterName);
                    tv.setTypeface(FontHelper.getRegularTypeface(getActivity()));
                }
            }
        });

    }

    private void setOnClicks(View view)
    {
        View filterClearLayout = view.findViewById(R.id.filter_clear_Layout);
        View filterSaleLayout = view.findViewById(R.id.filter_sale_Layout);
        TextView filterApplyBTN = view.findViewById(R.id.filter_button_apply);

        filterClearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Replacing the list rather than editing it gives the rebuilt adapter an empty
                // selection, so every row redraws unmarked.
                selectedManufacturers = new ArrayList<>();
                // Refresh the list
                listInit();

                // Sale clean
                toggleSalesSelection(false);
            }
        });

        filterApplyBTN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // First we have to return the data that is needed for the filtering
                Intent intent = new Intent(getActivity(), getTargetFragment().getClass());
                // putParcelableArrayListExtra requires Manufacturer to be Parcelable. The
                // "Manufacturers" key here carries only the selected entries, unlike the argument
                // of the same name read in onCreateView.
                intent.putParcelableArrayListExtra("Manufacturers", selectedManufacturers);
                // Sale
                intent.putExtra("FilterMivza", showSales);
                // The Intent is never started; it only carries extras into a direct
                // onActivityResult call on the target fragment, with the stored target request
                // code and result code 1.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                // Now that we've set the data up we can close the fragment which will return it to its target fragment
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Sale section
        filterSaleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The sale icon decides the direction: shown turns the sale filter off, hidden
                // turns it on.
                if (filterSaleLayout != null && filterSaleSelected.getVisibility() != View.GONE)
                {
                    // Clean sales
                    toggleSalesSelection(false);
                } else
                {
                    // Sales clicked
                    toggleSalesSelection(true);
                }
            }
        });
        // Restore the sale selection passed in the arguments
        if (showSales)
            filterSaleLayout.performClick();
    }

    /**
     * Sets showSales, the sale icon and the label weight together, so the flag sent on apply
     * matches what is shown. Example: true gives bold text, a visible icon and showSales true.
     */
    private void toggleSalesSelection(boolean selected) {
        if (selected) {
            filterSaleText.setTypeface(FontHelper.getBoldTypeface(getActivity()));
            showSales = true;
            filterSaleSelected.setVisibility(View.VISIBLE);
        } else {
            filterSaleText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
            showSales = false;
            filterSaleSelected.setVisibility(View.GONE);
        }
    }

    // adapter listing the manufacturers and marking the selected ones
    private class ArrayAdapterManufacturer extends ArrayAdapter<Manufacturer>
    {
        Context context;
        int layoutResourseId;
        ArrayList<Manufacturer> data = null;

        /**
         * context must be an Activity, since getView casts it to get a layout inflater; data is
         * the list that getCount and getView read.
         */
        public ArrayAdapterManufacturer(Context context, int layoutResourceId, ArrayList<Manufacturer> data)
        {
            super(context, layoutResourceId, data);
            this.context = context;
            this.layoutResourseId = layoutResourceId;
            this.data = data;
        }

        // returns the amount of items in the list
        @Override
        public int getCount()
        {
            return data.size();
        }

        // returns wether an item from the list is currently selected or not
        private boolean isSelected(int id)
        {
            // Linear scan comparing ids, so a selected entry counts even when it is a different
            // object from the row's. Example: with selected ids 3 and 7, a row with id 7 returns
            // true.
            for (Manufacturer manufacturer : selectedManufacturers)
            {
                if (manufacturer.getId() == id)
                    return true;
            }
            return false;
        }

        // only inflates a view for rows that haven't yet been made and returns each row from the list that needs it
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Manufacturer manufacturer = data.get(position);
            View row = convertView;

            // Recycled rows arrive as convertView still marked for their last manufacturer, so
            // both branches below reset the icon and font.
            if (row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourseId, parent, false);
            }

            ImageView manufacturerSelected = row.findViewById(R.id.filter_row_selected);
            TextView titleTxt = row.findViewById(R.id.filterName);

            // Setting the content description to the name lets accessibility services read the
            // row.
            row.setContentDescription(manufacturer.getName());
            titleTxt.setText(manufacturer.getName());

            if (isSelected(manufacturer.getId()))
            {
                manufacturerSelected.setVisibility(View.VISIBLE);
                titleTxt.setTypeface(FontHelper.getBoldTypeface(context));
            } else
            {
                manufacturerSelected.setVisibility(View.GONE);
                titleTxt.setTypeface(FontHelper.getRegularTypeface(context));
            }

            return row;
        }
    }
}
