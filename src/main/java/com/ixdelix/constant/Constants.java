/*
 * Collects the string constants a client needs to build requests for one web service: a base
 * address, the server's action names, and, for each kind of request, a group of the parameter keys
 * that request carries. Every field is implicitly public static final and every nested interface
 * is implicitly static, so callers read values as Constants.Group.KEY and nothing is ever
 * instantiated. No code runs here and nothing holds state. The groups differ only in which keys
 * they list and in the exact spelling and case of those keys, and a caller must match that
 * spelling.
 */
package com.ixdelix.constant;

public interface Constants {

    /**
     * This is the only address declared in the interface, so any change here reaches every caller
     * that reads it.
     */
    String BASE_URL = "https://api.example/development-server/trunk/webservice/web_services.php";
  /**
   * Holds the action names as the server spells them. A constant's name does not always match its
   * value: MOST_RESCUED_DISHES holds "topSellingDishes", SEARCH_RECIPE holds "tagSearch" and
   * GET_REFERRAL_CODE holds "getUserReferAmount". When matching against the server, go by the
   * value. The cart actions are written in lower case, and since string comparison is
   * case-sensitive, changing that case produces a different string.
   */
  interface Actions {
    String SOCIAL_LOGIN = "customerSocialLogin";
    String LOGIN = "login";
    String LOGOUT = "logout";
    String GET_STATIC_PAGES = "getStaticPages";
    String SEND_HELP_QUERY = "sendHelpQuery";
    String CHANGE_PASSWORD = "changePassword";
    String EDIT_CUSTOMER_PROFILE = "customerProfile";
    String EDIT_VENDOR_PROFILE = "vendorProfile";
    String GET_USER_PROFILE = "getUserProfile";
    /**
     * Constants.Actions.MOST_RESCUED_DISHES is this string, while Constants.MOST_RESCUED_DISHES is
     * the nested key group further down. The same split applies to COMPLETE_ORDER,
     * SEND_HELP_QUERY, CHANGE_PASSWORD and both EDIT_ profile names, and the enclosing scope keeps
     * each pair apart.
     */
    String MOST_RESCUED_DISHES = "topSellingDishes";
    String GET_STATISTICS = "getStatics";
    String FORGOT_PASSWORD = "forgotPassword";
    String COMPLETE_ORDER = "completeOrder";
    String SEARCH_RECIPE = "tagSearch";
    String GET_ORDER_LIST = "getOrderList";
    String BUSINESS_SIGNUP = "vendorSignup";
    String CUSTOMER_SIGUNUP = "customerSignup";
    String ADD_DISH = "addDish";
    String DELETE_DISH = "deleteDish";
    String GET_DISHLIST = "getDishList";
    String GET_DISHLIST_BY_VENDOR_NAME = "getDishListByVendorName";
    String GET_CATEGORIES = "getCategoryList";
    String GET_DISHDETAILS = "getDishDetail";
    String GET_TOKEN = "getToken";
    String GET_RECIPE_INGREDIENTS = "getRecipeIngredients";
    String GET_RECIPE_DIRECTIONS = "getRecipeDirections";
    String ADD_TO_CART = "addtocart";
    String REMOVE_FROM_CART = "removefromcart";
    String UPDATE_CART = "updatecartquantity";
    String FETCH_CART_DETAILS = "fetchcartdetail";
    String CLEAR_CART = "clearcart";
    String GET_RECIPE_TAGS = "getRecipeTags";
    String APPLY_PROMO = "applypromo";
    String PLACE_CART_ORDER = "placecartorder";
    String GET_RECIPEDETAILS = "getRecipeDetail";
    String GET_RECOMMENDED_RECIPES = "getRecommendedRecipes";
    String GET_RECOMMENDED_DISHES = "fetchrecommenddishes";
    String ADD_FAVOURITE = "addFavourite";
    String ADD_FAVOURITE_RECIPE = "addFavouriteRecipe";
    String GET_FAVOURITE_RECIPE_LIST = "getFavouriteRecipeList";
    String GET_FAVOURITE_LIST = "getFavouriteList";
    String GET_VENDORS_LAT_LONG = "getAllVendorLatLong";
    String CART_HISTORY = "getCartHistoryList";
    String ADD_REVIEW = "addReviews";
    String DISH_REVIEW_LIST = "getReviewsList";
    String ADD_RECIPE_REVIEW = "addRecipeReview";
    String RECIPE_REVIEW_LIST = "getRecipeReviewsList";
    String GET_RECIPE_ITEMS_LIST = "getRecipeItemsList";
    String GET_REFERRAL_CODE = "getUserReferAmount";
    String CHECK_CART_ORDER = "checkcartorder";
    String PAYMENT = "payment";
  }

  /**
   * Common.USERID is "userID" but CommonConstant.USERID is "userId". They differ only in case, so
   * the two groups give distinct keys and cannot be swapped for each other.
   */
  interface Common {
    String ACTION = "action";
    String API_KEY = "apiKey";
    /**
     * No other group declares a page-type key.
     */
    String PAGE_TYPE = "pageType";
    String USERID = "userID";
  }

  interface CommonConstant {
    String API_KEY = "apiKey";
    String USERID = "userId";
    String ACTION = "action";
  }

  interface Login {
    String ACTION = "action";
    /**
     * Login and BusinessLogin spell their device keys in snake case, whereas SocialLogin and both
     * signup groups use camel-case "deviceType" and "deviceToken". Copy each key from the group of
     * the request being built.
     */
    String DEVICE_ID = "device_id";
    String DEVICE_TYPE = "devic_type";
    String PASSWORD = "password";
    String USERID = "userId";
    String ROLE = "role";
    /**
     * The mixed-case constant names hold the same lower-case keys, "latitude" and "longitude",
     * that every other group uses.
     */
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface SocialLogin {
    String ACTION = "action";
    String SOCIAL_ID = "socialID";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String EMAIL = "email";
    String SOCIAL_TYPE = "socialType";
    /**
     * Its value is a capitalised word, unlike the camel-case keys around it.
     */
    String SOCIAL_TYPE_MODE = "Facebook";
    String DEVICE_TYPE = "deviceType";
    String DEVICE_TOKEN = "deviceToken";
    String ROLE = "role";
    String USER_IMAGE = "userImage";
    String Latitude="latitude";
    String longitude="longitude";
  }



  /**
   * Declares the same eight key strings as Login. The two groups are separate declarations, so
   * editing one does not change the other.
   */
  interface BusinessLogin {
    String ACTION = "action";
    String DEVICE_ID = "device_id";
    String DEVICE_TYPE = "devic_type";
    String PASSWORD = "password";
    String USERID = "userId";
    String ROLE = "role";
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface AddDish {
    String DISH_IMAGE = "dishImage";
    String BUSINESS = "business";
    String TOTAL_AMOUNT = "totalAmount";
    String ACTION = "action";
    String API_KEY = "apiKey";
    String NAME = "name";
    String DESCRIPTION = "description";
    String PRICE = "price";
    String CATEGORY_ID = "categoryID";
    String CATEGORY_NAME = "categoryName";
    String QUANTITY = "quantity";
    String DISCOUNT = "discount";
    String COMMENT = "comment";
    String COMMISSION="commission";
    String REQUEST_ID = "requestId";
    /**
     * The key is "vendorID" here, in ORDERLIST and in COMPLETE_ORDER, but DishListByVendorName
     * uses "vendorId".
     */
    String VENDOR_ID = "vendorID";
    String Latitude="latitude";
    String longitude="longitude";
  }

  /**
   * Neither signup group declares an API key or a user-id key, unlike most groups that follow.
   */
  interface CustomerSignup {
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String GENDER = "gender";
    String EMAIL = "email";
    String PASSWORD = "password";
    String CONFIRM_PASSWORD = "confirmPass";
    String DOB = "dob";
    String CITYID = "cityId";
    String USER_IMAGE = "userImage";
    String DEVICE_TYPE = "deviceType";
    String DEVICE_TOKEN = "deviceToken";
    String REFERRAL_CODE = "refralCode";
    String PHONE_NUMBER = "phoneNo";
    String ACTION = "action";
    String LONGITUDE="longitude";
    /**
     * The name is spelled LATTITUDE, but the value is the same "latitude" key used elsewhere.
     */
    String LATTITUDE="latitude";
  }

  interface BusinessSignup {
    String CITYID = "cityId";
    String BUSINESS_NAME = "businessName";
    String BUSINESS_ADDRESS = "businessAddess";
    String AUSTRALIA_BUSINESS_NO = "abNumber";
    String BUSINESS_PHONE_NUMBER = "businessPhone";
    String USER_IMAGE = "userImage";
    String TRADING_HOURS = "tradinghours";
    String DEVICE_TYPE = "deviceType";
    String DEVICE_TOKEN = "deviceToken";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String PASSWORD = "password";
    String CONFIRM_PASSWORD = "confirmPass";
    String ACTION = "action";
    String EMAIL = "email";
    String BUSINESSEMAIL = "businessEmail";
    String LONGITUDE="longitude";
    String LATTITUDE="latitude";
    String TRADING_HOURS_TO="tradingHoursTo";
    String TRADING_HOURS_FROM="tradingHoursFrom";
  }

  /**
   * Shares its user, API-key and amount keys with Payment. Payment adds only the nonce key.
   */
  interface CheckCartOrder {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String AMOUNT = "amount";
    String ACTION = "action";
  }

  interface Payment {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String AMOUNT = "amount";
    String NONCE = "nonce";
    String ACTION = "action";
  }


  interface ORDERLIST {
    String VENDOR_ID = "vendorID";
    String API_KEY = "apiKey";
    /**
     * The role key is "roleId" here, while both login groups use "role".
     */
    String ROLE_ID = "roleId";
    String ACTION = "action";
  }

  interface COMPLETE_ORDER {
    String FK_CARTID = "fkcartid";
    String USER_ID = "userId";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String VENDOR_ID = "vendorID";
  }

  interface SEND_HELP_QUERY {
    String EMAIL = "email";
    String QUERY = "query";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USER_ID = "userID";
    String NAME = "name";
  }
   interface CHANGE_PASSWORD {
    String OLD_PASS = "oldPassword";
    String NEW_PASS = "newPassword";
    /**
     * The confirmation key is "confirmPassword" here, but the signup groups use "confirmPass".
     */
    String CONFIRM_PASS = "confirmPassword";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USERID = "userId";
  }
  /**
   * Declares no API key, unlike the other recipe groups.
   */
  interface RECIPE_TAGS_SEARCH {
    String SEARCH = "search";
    String ACTION = "action";
    String USERID = "userId";
  }

  /**
   * This is the only group with a date-range pair of keys.
   */
  interface MOST_RESCUED_DISHES {
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USERID = "userId";
    String TO_DATE = "toDate";
    String FROM_DATE = "fromDate";
  }

  interface EDIT_CUSTOMER_PROFILE {
    String API_KEY = "apiKey";
    String ACTION = "action";
    /**
     * The profile-edit groups use lower-case "firstname" and "lastname", while the signup groups
     * use "firstName" and "lastName". A caller filling both from one form needs each group's own
     * key.
     */
    String FIRST_NAME = "firstname";
    String LAST_NAME = "lastname";
    String GENDER = "gender";
    String EMAIL = "email";
    String USER_IMAGE = "userImage";
    String DOB = "dob";
    String PHONE_NUMBER = "phoneNo";
    String USERID = "userId";
  }

  /**
   * Several keys differ from BusinessSignup for the same field: the ABN key is "abn" instead of
   * "abNumber", the phone key is "phoneNo" instead of "businessPhone", and the address key is
   * "businesstradingAddress" instead of "businessAddess".
   */
  interface EDIT_VENDOR_PROFILE {

    String API_KEY = "apiKey";
    String ACTION = "action";
    String FIRST_NAME = "firstname";
    String LAST_NAME = "lastname";
    String USER_IMAGE = "userImage";
    String BUSINESS_NAME = "businessName";
    String BUSINESS_ADDRESS = "businesstradingAddress";
    String AUSTRALIA_BUSINESS_NO = "abn";
    String BUSINESS_PHONE_NUMBER = "phoneNo";
    String TRADING_HOURS = "tradinghours";
    String BUSINESSEMAIL = "businessEmail";
    String USERID = "userId";
    String EMAIL="email";
    String LONGITUDE="longitude";
    String LATITUDE="latitude";

  }

  interface PlaceCartOrder {

    String USERID = "userID";
    String API_KEY = "apiKey";
    String AMOUNT = "amount";
    String ACTION = "action";
    String TRANSACTION_ID = "transactionId";
    /**
     * Uses the same "refral" stem as CustomerSignup.REFERRAL_CODE, so searching for "referral"
     * will not find either key.
     */
    String REFERRAL_AMOUNT = "refralAmount";
    String DISHES_ID = "dishesid";
    String FK_COUPON_CODE = "fkcouponcode";
    String CREATED_ON = "createdOn";
    String CARTDATA="cartdata";
  }

  interface FetchCartDetail {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String ACTION = "action";
  }

  interface ClearCart {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String ACTION = "action";
  }

  interface ApplyPromo {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String COUPON_CODE = "coupon_code";
    String ACTION = "action";
  }

  /**
   * UpdateCart and RemoveFromCart both send the item under "pkuniqueid", while AddToCart sends it
   * under "fkdishid".
   */
  interface UpdateCart {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String Quantity = "quantity";
    String pkUniqueId = "pkuniqueid";
    String ACTION = "action";
    String Latitude="latitude";
    String longitude="longitude";

  }

  interface RemoveFromCart {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String Quantity = "quantity";
    /**
     * The constant is named pkDishId, but it holds the same "pkuniqueid" key as
     * UpdateCart.pkUniqueId.
     */
    String pkDishId = "pkuniqueid";
    String ACTION = "action";
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface AddToCart {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String Quantity = "quantity";
    String fkDishId = "fkdishid";
    String ACTION = "action";
    String Latitude="latitude";
    String longitude="longitude";
  }

  /**
   * AddFavourite and AddFavouriteRecipe differ only in the id key: "dishId" versus "recipeId".
   */
  interface AddFavourite {
    String USERID = "userId";
    String API_KEY = "apiKey";
    String DISH_ID = "dishId";
    String REMARK = "remark";
    String ACTION = "action";
  }

  interface AddFavouriteRecipe {
    String USERID = "userId";
    String API_KEY = "apiKey";
    String RECIPE_ID = "recipeId";
    String REMARK = "remark";
    String ACTION = "action";
  }

  /**
   * Declares exactly the same seven keys as AddRecipeReview.
   */
  interface AddDishReview {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String RATINGCOUNT = "ratingCount";
    String REVIEWS = "reviews";
    String EntityType = "entityType";
    String EntityID = "entityID";
    String ACTION = "action";

  }

  interface AddRecipeReview {

    String USERID = "userID";
    String API_KEY = "apiKey";
    String RATINGCOUNT = "ratingCount";
    String REVIEWS = "reviews";
    String EntityType = "entityType";
    String EntityID = "entityID";
    String ACTION = "action";
  }

  /**
   * The constant names EntityId and RecipeReviewsList.EntityID differ in case, but both hold
   * "entityID".
   */
  interface ReviewsList {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String EntityId = "entityID";
    String EntityType = "entityType";
    String ACTION = "action";
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface RecipeReviewsList {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String EntityID = "entityID";
    String EntityType = "entityType";
    String ACTION = "action";
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface RecipeIngredients {
    String RECIPE_ID = "recipeId";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USERID = "userID";
  }

  interface DishDetail {
    String USERID = "userID";
    String API_KEY = "apiKey";
    String DishId = "dishID";
    String ACTION = "action";
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface CartHistory {
    /**
     * The key is "userId" here, while the other cart groups use "userID".
     */
    String USERID = "userId";
    String API_KEY = "apiKey";
    String ACTION = "action";
  }

  /**
   * Declares only a user key and an action key, with no API key.
   */
  interface Logout {
    String USERID = "userID";
    String ACTION = "action";
  }

  /**
   * RecommendedDishes and RecommendedRecipes share the "diffdishids" key, but only the dish group
   * adds business names and location keys.
   */
  interface RecommendedDishes {
    String BUSINESS_NAMES = "businessNames";
    String DIFFERENT_DISHIDS = "diffdishids";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USERID = "userID";
    String Latitude="latitude";
    String longitude="longitude";
  }

  interface RecommendedRecipes {
    String DIFFERENT_DISHIDS = "diffdishids";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USERID = "userID";
  }

  interface RecipeDetail {
    String RECIPE_ID = "recipeId";
    String API_KEY = "apiKey";
    String ACTION = "action";
    String USERID = "userId";
  }

  interface DishList {
    /**
     * The category-name key is "category_name" here, but AddDish uses "categoryName".
     */
    String CATEGORY_NAME = "category_name";
    String DISH_NAME = "dishName";
    String PRICE = "price";
    String CATEGORY_ID = "categoryID";
    String REQUEST_ID = "requestId";
    String Latitude="latitude";
    String longitude="longitude";
    String ACTION = "action";
    String USERID = "userID";
    String API_KEY = "apiKey";
    String FILTER = "filter";
  }

  /**
   * Despite the group's name, it declares a vendor-id key rather than a vendor-name key, and it
   * omits DishList's category-name key.
   */
  interface DishListByVendorName {
    String VENDOR_ID = "vendorId";
    String PRICE = "price";
    String DISH_NAME = "dishName";
    String REQUEST_ID = "requestId";
    String CATEGORY_ID = "categoryID";
    String ACTION = "action";
    String USERID = "userID";
    String API_KEY = "apiKey";
    String FILTER = "filter";
    String Latitude="latitude";
    String longitude="longitude";
  }

}
