/*
 * Builds one exchange activity's product list from two server answers and sends exchange requests.
 * onCreateView decodes the activity from its arguments, registers an account observer and asks the
 * account manager for the merchandises. The observer stores the level list and the product list as
 * each arrives for this activity id, and showProducts draws only once both are held. A tap on
 * exchange asks for one unit; the answer is toasted when it names a product of this page, and a
 * success reloads the user info. The observer is removed in onDestroyView.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.MerchandiseLevelEn;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

/**
 * One exchange activity of the gold mall, a page of ExchangeActivity: its products under their
 * levels, each with an exchange action (one of it). A done exchange has ExchangeActivity show the
 * gold left; a refused one toasts the server's reason.
 */
public class ExchangeFragment extends Fragment {
    private static final String ARG_INFO = "exchange_info";
    private ExchangeInfoEn info;
    private List<MerchandiseLevelEn> levels;
    private List<ExchangeProductEn> products;
    private LinearLayout productsView;

    public static ExchangeFragment newInstance(ExchangeInfoEn info) {
        ExchangeFragment fragment = new ExchangeFragment();
        Bundle args = new Bundle();
        // The activity is kept as a JSON string in the arguments, which the fragment framework
        // keeps when the fragment is recreated; onCreateView parses it back into a new object.
        args.putString(ARG_INFO, new Gson().toJson(info));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exchange, container, false);
        info = new Gson().fromJson(getArguments().getString(ARG_INFO), ExchangeInfoEn.class);
        productsView = root.findViewById(R.id.ll_products);
        // The observer is added before the fetch, so even an answer delivered at once finds it
        // listening.
        ManagerRegistry.addObserver(observer);
        manager().fetchMerchandises((int) info.id);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removed together with the view because the observer draws into productsView; each
        // onCreateView adds it again.
        ManagerRegistry.removeObserver(observer);
        super.onDestroyView();
    }

    private static AccountManager manager() {
        return (AccountManager) ManagerRegistry.getManager(1);
    }

    /** Each level's name, then its products, once both lists came. */
    private void showProducts() {
        // The two lists can come in either order: the first to arrive is only stored, and the
        // second one draws.
        if (levels == null || products == null) {
            return;
        }
        // Cleared first, so a list that arrives again replaces the rows instead of repeating them.
        productsView.removeAllViews();
        for (MerchandiseLevelEn level : levels) {
            TextView name = new TextView(getContext());
            name.setText(level.name);
            productsView.addView(name);
            for (final ExchangeProductEn product : products) {
                // A product goes under the level whose id equals its level_id; a product matching
                // no level is not shown.
                if (product.level_id == level.id) {
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_product, productsView, false);
                    ((TextView) row.findViewById(R.id.tv_product_name)).setText(getString(R.string.product_gold, product.name, product.gold));
                    // Each tap asks for a quantity of one; the product is final, so the listener
                    // keeps its own product.
                    row.findViewById(R.id.btn_exchange).setOnClickListener(v -> manager().exchangeProduct(product.product_id, 1));
                    productsView.addView(row);
                }
            }
        }
    }

    private final AccountObserver observer = new AccountObserver() {
        @Override
        public void respGetMerchandiseLevel(boolean success, int activityId, List<MerchandiseLevelEn> result) {
            // Several pages may observe at once, so answers for another activity id are dropped,
            // and a failed answer keeps the old list.
            if (success && activityId == info.id) {
                levels = result;
                showProducts();
            }
        }

        @Override
        public void respGetRadonMerchandises(boolean success, int activityId, List<ExchangeProductEn> result) {
            if (success && activityId == info.id) {
                products = result;
                showProducts();
            }
        }

        @Override
        public void respExchangeProduct(boolean success, String productId, ExchangeResult result) {
            // An exchange answer is handled only by the page that lists that product id; until the
            // products arrive, every answer is ignored.
            if (products == null || products.stream().noneMatch(p -> p.product_id.equals(productId))) {
                return;
            }
            ToastUtil.showToast(getContext(), result.message);
            if (success) {
                // On success the user info is fetched again, so the account data is reloaded after
                // the spend.
                manager().fetchUserInfo();
            }
        }
    };
}
