package home;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.customer.CategoryApi;
import app.customer.CustomerService;
import app.customer.ItemRepository;
import app.item.Item;
import catalog.PromotedCategoriesResponse;
import model.CartState;

/**
 * Loads what the home screen shows, one request after the other: the cart state, the promoted
 * items and the promoted special categories. The fetch starts on construction; the listener gets
 * either onReady once with all three, or onError from the request that failed.
 */
public class HomeDataFetcher {

    public interface HomeDataListener {
        void onError(Error error);

        void onReady(CartState cartState, List<Item> items, PromotedCategoriesResponse promotedCategoriesResponse);
    }

    private final FragmentActivity activity;
    private final HomeDataListener listener;

    public HomeDataFetcher(FragmentActivity activity, HomeDataListener listener) {
        this.activity = activity;
        this.listener = listener;
        fetchCartState();
    }

    private void fetchCartState() {
        new CustomerService(activity, listener::onError).getCartInfo(this::fetchPromotedItems);
    }

    private void fetchPromotedItems(CartState cartState) {
        new ItemRepository(activity, listener::onError)
                .getPromotedItems(items -> fetchPromotedCategories(cartState, items));
    }

    private void fetchPromotedCategories(CartState cartState, List<Item> items) {
        new CategoryApi(activity, listener::onError).fetchSpecialCategories(true, 0,
                response -> listener.onReady(cartState, items, response));
    }
}
