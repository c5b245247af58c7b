package com.ixdelix;

import android.view.View;

import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.DishDetailFragment;
import com.ixdelix.fragment.MyCartFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 11-14: the home list, dish detail, favourite dishes and adding dishes to the cart. */
public class HomeAndDishTest extends AppTest {

    private static View list(DashboardActivity dashboard, int id) {
        View list = shown(dashboard).getView().findViewById(id);
        settle();
        return list;
    }

    @Test
    public void homeListsEveryDishOnOffer() throws Exception {
        vendorWithDishes("Soup Kitchen", "Pumpkin Soup Bowl", "12", "25", "3");
        DashboardActivity dashboard = customerDashboard(newCustomer("Hana", ""));
        View row = row(list(dashboard, R.id.recyclerViewList), "Pumpkin Soup Bowl");
        assertEquals("$12.00", text(row, R.id.dishAmount));
        assertEquals("$9.00", text(row, R.id.dishPrice));
        assertEquals("3 Left", text(row, R.id.quantity));
        assertEquals("Soup Kitchen", text(row, R.id.businessName));
        assertEquals("( Meals )", text(row, R.id.categoryName));
        assertEquals("9:00 - 17:00", text(row, R.id.pick_up_time));
    }

    @Test
    public void dishDetailShowsTheDishOpenedFromTheList() throws Exception {
        vendorWithDishes("Pie Shop", "Beef Pie Half", "10", "40", "5");
        DashboardActivity dashboard = customerDashboard(newCustomer("Ilse", ""));
        click(row(list(dashboard, R.id.recyclerViewList), "Beef Pie Half"), R.id.dishImage);
        assertEquals(DishDetailFragment.class, shown(dashboard).getClass());
        View detail = shown(dashboard).getView();
        assertEquals("Beef Pie Half", text(detail, R.id.dishName));
        assertEquals("Fresh Beef Pie Half", text(detail, R.id.description));
        assertEquals("$10.00", text(detail, R.id.dishAmount));
        assertEquals("$6.00", text(detail, R.id.dishPrice));
        assertEquals("5 Left", text(detail, R.id.quantity));
        assertEquals("Pie Shop", text(detail, R.id.businessName));
        assertEquals("0km away", text(detail, R.id.distance));
        assertEquals("9:00 - 17:00", text(detail, R.id.pick_up_time));
        assertEquals(R.drawable.favourite_select, image(detail, R.id.fav));
        click(detail, R.id.addCart);
        assertEquals("Beef Pie Half added to cart", toast());
    }

    @Test
    public void aFavouriteDishIsListedUntilUnfavouritedThere() throws Exception {
        vendorWithDishes("Green Grocer", "Spinach Quiche Slice", "8", "50", "2");
        DashboardActivity dashboard = customerDashboard(newCustomer("Ivo", ""));
        View home = row(list(dashboard, R.id.recyclerViewList), "Spinach Quiche Slice");
        click(home, R.id.fav);
        assertEquals("Spinach Quiche Slice added to favourites", toast());
        assertEquals(R.drawable.favourite, image(home, R.id.fav));

        dashboard.displayView(3);
        View favourite = row(list(dashboard, R.id.recyclerViewList), "Spinach Quiche Slice");
        assertEquals("$4.00", text(favourite, R.id.dishPrice));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(favourite, R.id.dishImage);
        assertEquals(R.drawable.favourite, image(shown(dashboard).getView(), R.id.fav));

        dashboard.displayView(3);
        View favourites = list(dashboard, R.id.recyclerViewList);
        click(row(favourites, "Spinach Quiche Slice"), R.id.fav);
        assertEquals("Spinach Quiche Slice removed from favourites", toast());
        assertEquals(-1, find(favourites, "Spinach Quiche Slice"));
        dashboard.displayView(3);
        assertEquals(0, count(list(dashboard, R.id.recyclerViewList)));
    }

    @Test
    public void dishesGoIntoTheCartFromHomeAndFromTheRecommendations() throws Exception {
        vendorWithDishes("Corner Bakery", "Day-Old Sourdough", "6", "50", "4", "Almond Croissant Pair", "5", "20", "3");
        DashboardActivity dashboard = customerDashboard(newCustomer("Jo", ""));
        click(row(list(dashboard, R.id.recyclerViewList), "Day-Old Sourdough"), R.id.addCart);
        assertEquals("Day-Old Sourdough added to cart", toast());

        dashboard.displayView(2);
        View recommended = list(dashboard, R.id.recyclerViewListRecommend);
        assertEquals("1  Items in cart", text(shown(dashboard).getView(), R.id.totalItemsInCartTv));
        assertEquals(-1, find(recommended, "Day-Old Sourdough"));
        click(row(recommended, "Almond Croissant Pair"), R.id.addCart);
        assertEquals("Almond Croissant Pair added to cart", toast());
        assertEquals(MyCartFragment.class, shown(dashboard).getClass());
        View cart = shown(dashboard).getView();
        assertEquals("2  Items in cart", text(cart, R.id.totalItemsInCartTv));
        assertEquals("$4.00", text(row(cart.findViewById(R.id.recyclerViewList), "Almond Croissant Pair"), R.id.totalAmount));
        assertEquals(0, count(cart.findViewById(R.id.recyclerViewListRecommend)));
    }
}
