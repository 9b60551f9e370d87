package pt.raldalix.pizzahut;

public final class BuildConfig {
    public static final String ACCOUNT_URL_EN = "https://shop.example/en/client-area/login/?is_app=1";
    public static final String ACCOUNT_URL_PT = "https://shop.example/pt/area-reservada/login/?is_app=1";
    public static final String APPLICATION_ID = "pt.raldalix.pizzahut";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String HOME_MORE_URL_EN = "https://shop.example/en/?is_app=1";
    public static final String HOME_MORE_URL_PT = "https://shop.example/pt/?is_app=1";
    public static final String MENU_URL_EN = "https://shop.example/en/catalogue/pizzas/?is_app=1";
    public static final String MENU_URL_PT = "https://shop.example/pt/catalogo/pizzas/?is_app=1";
    public static final String PROMOTIONS_URL_EN = "https://shop.example/en/catalogue/promotions/?is_app=1";
    public static final String PROMOTIONS_URL_PT = "https://shop.example/pt/catalogo/promocoes/?is_app=1";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.3";
}
