/*
 * Tests the customer dashboard's recipe screens through the helpers in AppTest. The grid shows
 * four recipes and is narrowed by tags picked in a ContactsCompletionView and applied by the
 * search button. Tapping a grid item opens the recipe detail, with its ingredients and directions.
 * Recipes marked favourite are listed on the favourites screen until they are unmarked there.
 * pick() and open() drive the search field and the grid the way taps would, settling the main
 * Looper after each step.
 */
package com.ixdelix;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.GridView;

import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.RecipeDetailFragment;
import com.ixdelix.other.ContactsCompletionView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recipe grid and its tag search, recipe detail, favourite recipes. */
public class RecipeTest extends AppTest {

    /** Types the start of a tag into the search field and picks the first suggestion. */
    private static void pick(View recipes, String start) {
        ContactsCompletionView field = recipes.findViewById(R.id.searchView);
        field.requestFocus();
        field.append(start);
        // Lets the suggestion filter run before the drop-down is shown.
        settle();
        // A device shows the filtered suggestions now; Robolectric leaves the window hidden, so that waits.
        field.showDropDown();
        // onCommitCompletion clicks the item at the info's position, 0 here, meaning the first
        // filtered suggestion; it acts only while the drop-down is showing, which is why
        // showDropDown comes first.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
        settle();
    }

    /** Opens the recipe that the grid shows under the name. */
    private static View open(DashboardActivity dashboard, String recipe) {
        GridView grid = screen(dashboard, 1).findViewById(R.id.gridviewFragment);
        // Index of the grid row with this name; open() taps the row at that position.
        int i = find(grid, recipe);
        // Laid out as on a screen, so every row is drawn before the tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // Passes the index as both position and id, as a tap on that row would.
        grid.performItemClick(grid.getChildAt(i), i, i);
        settle();
        assertEquals(RecipeDetailFragment.class, shown(dashboard).getClass());
        return shown(dashboard).getView();
    }

    @Test
    public void theGridListsTheRecipesAndTheTagSearchNarrowsThem() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Tess", ""));
        View recipes = screen(dashboard, 1);
        // The greeting uses the customer's first name.
        assertEquals("Hi Tess,", text(recipes, R.id.message1));
        GridView grid = recipes.findViewById(R.id.gridviewFragment);
        assertEquals(4, count(grid));
        View rice = row(grid, "Leftover Fried Rice");
        // Category, then cooking time in the grid's "0hr 15min" form.
        assertEquals("Main 0hr 15min", text(rice, R.id.categoryName) + " " + text(rice, R.id.cookingTime));

        pick(recipes, "ri");
        pick(recipes, "eg");
        click(recipes, R.id.img_search);
        // With both tags picked and the search run, only Leftover Fried Rice remains, at position
        // 0.
        assertEquals(1, count(grid));
        assertEquals(0, find(grid, "Leftover Fried Rice"));
        // A third tag leaves no recipe, so the toast shows and the grid is emptied.
        pick(recipes, "ba");
        click(recipes, R.id.img_search);
        assertEquals("Sorry,this search returned no results.Please try searching using another word or words.", toast());
        assertEquals(0, count(grid));

        open(dashboard, "Bread Pudding");
        dashboard.onBackPressed();
        settle();
        // After going back the screen is fetched again, and the search must still narrow its grid
        // to one recipe.
        recipes = shown(dashboard).getView();
        pick(recipes, "ri");
        pick(recipes, "eg");
        click(recipes, R.id.img_search);
        assertEquals(1, count(recipes.findViewById(R.id.gridviewFragment)));
    }

    @Test
    public void recipeDetailShowsTheRecipeItsIngredientsAndDirections() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Uma", ""));
        View detail = open(dashboard, "Leftover Fried Rice");
        assertEquals("Leftover Fried Rice", text(detail, R.id.recipeName));
        assertEquals("0hr 15min 0hr 10min 2 Easy", text(detail, R.id.cookingTime) + " " + text(detail, R.id.preparationTime)
                + " " + text(detail, R.id.serving_count) + " " + text(detail, R.id.difficulty));
        View ingredients = detail.findViewById(R.id.ingredientsFrame).findViewById(R.id.list);
        // Seven ingredient rows, with the rice at index 1.
        assertEquals(7, count(ingredients));
        assertEquals(1, find(ingredients, "2 cups cooked rice"));
        View directions = detail.findViewById(R.id.directionsFrame);
        assertEquals(3, count(directions.findViewById(R.id.list)));
        assertEquals(1, find(directions.findViewById(R.id.list), "2. Fry the vegetables for 3 minutes."));
        // A recipe with listed directions hides the closed-directions link.
        assertEquals(View.GONE, directions.findViewById(R.id.closedDirection).getVisibility());

        directions = open(dashboard, "Banana Bread").findViewById(R.id.directionsFrame);
        assertEquals("Visit:  https://recipes.example/banana-bread", text(directions, R.id.siteUrl));
        // Banana Bread has no listed directions; its site is offered instead, and tapping the link
        // starts an ACTION_VIEW intent for that address.
        assertEquals(View.GONE, directions.findViewById(R.id.list).getVisibility());
        directions.findViewById(R.id.closedDirection).performClick();
        Intent site = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://recipes.example/banana-bread", site.getAction() + " " + site.getData());
    }

    @Test
    public void aFavouriteRecipeIsListedUntilUnfavouritedThere() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Vic", ""));
        click(row(screen(dashboard, 1).findViewById(R.id.gridviewFragment), "Bread Pudding"), R.id.fav);
        assertEquals("Recipe added to favourites", toast());
        // Marking a favourite swaps the grid row's icon and the detail screen's icon to the
        // favourite drawable.
        assertEquals(R.drawable.favourite, image(row(screen(dashboard, 1).findViewById(R.id.gridviewFragment), "Bread Pudding"), R.id.fav));
        assertEquals(R.drawable.favourite, image(open(dashboard, "Bread Pudding"), R.id.favourite));

        View favourite = row(screen(dashboard, 4).findViewById(R.id.recyclerViewList), "Bread Pudding");
        // The favourites list writes the cooking time in a shorter form than the grid does.
        assertEquals("0hr45 6 Easy", text(favourite, R.id.cookingTime) + " " + text(favourite, R.id.serving_count)
                + " " + text(favourite, R.id.difficulty));
        // Tapping the picture opens the same detail screen, still marked favourite.
        click(favourite, R.id.recipeImage);
        assertEquals("Bread Pudding", text(shown(dashboard).getView(), R.id.recipeName));
        assertEquals(R.drawable.favourite, image(shown(dashboard).getView(), R.id.favourite));

        View favourites = screen(dashboard, 4).findViewById(R.id.recyclerViewList);
        click(row(favourites, "Bread Pudding"), R.id.favourite);
        assertEquals("Recipe removed from favourites", toast());
        // find gives -1 when no row has the name, so the row is gone at once; the screen fetched
        // again is empty too.
        assertEquals(-1, find(favourites, "Bread Pudding"));
        assertEquals(0, count(screen(dashboard, 4).findViewById(R.id.recyclerViewList)));
    }
}
