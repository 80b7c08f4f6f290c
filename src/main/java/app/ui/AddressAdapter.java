/*
 * ArrayAdapter that renders NoticeMessage items as rows with header, subheading and body text in
 * the regular typeface, plus a button. Tapping the button navigates to a screen chosen by the
 * notice type, then calls the confirm listener. The context must be an Activity, because it is
 * cast both for inflation and for navigation.
 */
package app.ui;

import model.NoticeMessage;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.main.ContactFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpManageAddressesFragment;

import java.util.List;

public class AddressAdapter extends ArrayAdapter {

    List items;
    int layoutId;
    Context context;
    AppDialogs.ConfirmListener listener;

    public AddressAdapter(Context context, int layoutId, List items, AppDialogs.ConfirmListener listener)
    {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Counts the list held here, the same object given to the superclass, so both views of the
        // data agree.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is; only a new row is inflated, with no parent, from the
        // fixed row layout.
        if (v == null){
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            v = inflater.inflate(R.layout.address_list_element, null);
        }
        // Each list element must be a NoticeMessage, or this cast throws ClassCastException.
        NoticeMessage notice = (NoticeMessage) items.get(position);

        TextView title = (TextView) v.findViewById(R.id.subheading);
        title.setTypeface(FontHelper.getRegularTypeface(context));
        title.setText(notice.getTitle());

        TextView body = (TextView) v.findViewById(R.id.body);
        body.setTypeface(FontHelper.getRegularTypeface(context));
        body.setText(notice.getMessage());

        TextView header = (TextView) v.findViewById(R.id.header);
        header.setTypeface(FontHelper.getRegularTypeface(context));
        header.setText(notice.getType().getMessage(context));

        RoundButton btn = (RoundButton) v.findViewById(R.id.btnNotice);
        // The listener is replaced on every bind, so a recycled row's button acts on the notice it
        // currently shows.
        btn.setOnClickListener(w -> {
            Class c = null;
            // Types other than NO_ADDRESS and UNVERIFIED_ADDRESS leave c null, so no navigation
            // happens but the listener still runs.
            switch(notice.getType()) {
                case NO_ADDRESS:
                    c = SignUpManageAddressesFragment.class;
                    break;
                case UNVERIFIED_ADDRESS:
                    c = ContactFragment.class;
                    break;
            }
            if(c != null) {
                FragmentNavigator fn = new FragmentNavigator((Activity) context);
                fn.navigateTo(c, null, true);
            }

            listener.onConfirm();
        });

        return v;
    }


}
