/*
 * Tests the customer's home list, the dish detail screen, the favourites screen (index 3) and
 * adding dishes to the cart (index 2). Each test creates a vendor with dishes given as name, rate,
 * discount percent and stock, then opens a new customer's dashboard. Prices are checked as the
 * rate after the discount.
 */
package com.ixdelix;

import android.view.View;

import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.DishDetailFragment;
import com.ixdelix.fragment.MyCartFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The home list, dish detail, favourite dishes and adding dishes to the cart. */
public class HomeAndDishTest extends AppTest {

    @Test
    public void homeListsEveryDishOnOffer() throws Exception {
        vendorWithDishes("Soup Kitchen", "Pumpkin Soup Bowl", "12", "25", "3");
        DashboardActivity dashboard = customerDashboard(newCustomer("Hana", ""));
        View row = row(screen(dashboard, 0).findViewById(R.id.recyclerViewList), "Pumpkin Soup Bowl");
        // The rate is $12, and 25% off makes the price $9.
        assertEquals("$12.00", text(row, R.id.dishAmount));
        assertEquals("$9.00", text(row, R.id.dishPrice));
        assertEquals("3 Left", text(row, R.id.quantity));
        assertEquals("Soup Kitchen", text(row, R.id.businessName));
        // The dish's category is shown in parentheses, with spaces inside them.
        assertEquals("( Meals )", text(row, R.id.categoryName));
        assertEquals("9:00 - 17:00", text(row, R.id.pick_up_time));
    }

    @Test
    public void dishDetailShowsTheDishOpenedFromTheList() throws Exception {
        vendorWithDishes("Pie Shop", "Beef Pie Half", "10", "40", "5");
        DashboardActivity dashboard = customerDashboard(newCustomer("Ilse", ""));
        click(row(screen(dashboard, 0).findViewById(R.id.recyclerViewList), "Beef Pie Half"), R.id.dishImage);
        assertEquals(DishDetailFragment.class, shown(dashboard).getClass());
        View detail = shown(dashboard).getView();
        assertEquals("Beef Pie Half", text(detail, R.id.dishName));
        // The description is "Fresh " followed by the dish name.
        assertEquals("Fresh Beef Pie Half", text(detail, R.id.description));
        assertEquals("$10.00", text(detail, R.id.dishAmount));
        // $10 with 40% off is $6.
        assertEquals("$6.00", text(detail, R.id.dishPrice));
        assertEquals("5 Left", text(detail, R.id.quantity));
        assertEquals("Pie Shop", text(detail, R.id.businessName));
        assertEquals("0km away", text(detail, R.id.distance));
        assertEquals("9:00 - 17:00", text(detail, R.id.pick_up_time));
        // For a dish not yet in favourites, the detail screen shows favourite_select. The next
        // test shows that a favourited dish has the favourite image instead.
        assertEquals(R.drawable.favourite_select, image(detail, R.id.fav));
        click(detail, R.id.addCart);
        assertEquals("Beef Pie Half added to cart", toast());
    }

    @Test
    public void aFavouriteDishIsListedUntilUnfavouritedThere() throws Exception {
        vendorWithDishes("Green Grocer", "Spinach Quiche Slice", "8", "50", "2");
        DashboardActivity dashboard = customerDashboard(newCustomer("Ivo", ""));
        View home = row(screen(dashboard, 0).findViewById(R.id.recyclerViewList), "Spinach Quiche Slice");
        click(home, R.id.fav);
        assertEquals("Spinach Quiche Slice added to favourites", toast());
        assertEquals(R.drawable.favourite, image(home, R.id.fav));

        View favourite = row(screen(dashboard, 3).findViewById(R.id.recyclerViewList), "Spinach Quiche Slice");
        // $8 with 50% off is $4.
        assertEquals("$4.00", text(favourite, R.id.dishPrice));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(favourite, R.id.dishImage);
        // A detail screen opened from the favourites list shows the dish as favourited.
        assertEquals(R.drawable.favourite, image(shown(dashboard).getView(), R.id.fav));

        View favourites = screen(dashboard, 3).findViewById(R.id.recyclerViewList);
        click(row(favourites, "Spinach Quiche Slice"), R.id.fav);
        assertEquals("Spinach Quiche Slice removed from favourites", toast());
        // Unfavouriting removes the row from the open list at once, and a freshly built favourites
        // screen is empty too.
        assertEquals(-1, find(favourites, "Spinach Quiche Slice"));
        assertEquals(0, count(screen(dashboard, 3).findViewById(R.id.recyclerViewList)));

        home = row(screen(dashboard, 0).findViewById(R.id.recyclerViewList), "Spinach Quiche Slice");
        click(home, R.id.fav);
        // Two taps on the same home row add the favourite and then remove it again.
        click(home, R.id.fav);
        assertEquals("Spinach Quiche Slice removed from favourites", toast());
        assertEquals(0, count(screen(dashboard, 3).findViewById(R.id.recyclerViewList)));
    }

    @Test
    public void dishesGoIntoTheCartFromHomeAndFromTheRecommendations() throws Exception {
        vendorWithDishes("Corner Bakery", "Day-Old Sourdough", "6", "50", "4", "Almond Croissant Pair", "5", "20", "3");
        DashboardActivity dashboard = customerDashboard(newCustomer("Jo", ""));
        click(row(screen(dashboard, 0).findViewById(R.id.recyclerViewList), "Day-Old Sourdough"), R.id.addCart);
        assertEquals("Day-Old Sourdough added to cart", toast());

        View cart = screen(dashboard, 2);
        View recommended = cart.findViewById(R.id.recyclerViewListRecommend);
        assertEquals("1  Items in cart", text(cart, R.id.totalItemsInCartTv));
        // The recommendations leave out a dish that is already in the cart.
        assertEquals(-1, find(recommended, "Day-Old Sourdough"));
        click(row(recommended, "Almond Croissant Pair"), R.id.addCart);
        assertEquals("Almond Croissant Pair added to cart", toast());
        // Adding from the recommendations stays on the cart screen and rebuilds it.
        assertEquals(MyCartFragment.class, shown(dashboard).getClass());
        cart = shown(dashboard).getView();
        assertEquals("2  Items in cart", text(cart, R.id.totalItemsInCartTv));
        // $5 with 20% off is $4.
        assertEquals("$4.00", text(row(cart.findViewById(R.id.recyclerViewList), "Almond Croissant Pair"), R.id.totalAmount));
        // Once both of the vendor's dishes are in the cart, no recommendation remains.
        assertEquals(0, count(cart.findViewById(R.id.recyclerViewListRecommend)));
    }
}
