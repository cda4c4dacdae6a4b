/*
 * Caches the catalogue of app products in memory and keeps an encrypted copy of the raw JSON as an
 * application variable. initialAppProducts rebuilds every list from a JSON array and then writes
 * the encrypted array back to storage, while selectAllProducts, on its first call, decrypts that
 * stored copy and passes it through initialAppProducts. The lookup and sorting methods all read
 * the same static lists, so the category queries reorder the cached lists in place. The two nested
 * comparators set the order used by the category queries.
 */
package com.pelrolio.personalaccounting.database.DAO;

import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.database.model.AppProduct;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CipherHelper;

public class AppProductDAO {

    /**
     * Shared static caches filled by initialAppProducts: every product goes into allProducts, and
     * each one also goes into exactly one of iconsetProducts or toolsProducts; featuredProducts is
     * an extra subset of it.
     */
    public static List<AppProduct> allProducts;
    public static List<AppProduct> featuredProducts;
    public static List<AppProduct> iconsetProducts;
    public static List<AppProduct> toolsProducts;

    /**
     * Before any load, the getters hand back a new empty list instead of null, so sorting it
     * changes no shared state.
     */
    public static List<AppProduct> getAllFeaturedProducts() {
        return featuredProducts == null ? new ArrayList<AppProduct>() : featuredProducts;
    }

    public static List<AppProduct> getAllIconSetProduct() {
        return iconsetProducts == null ? new ArrayList<AppProduct>() : iconsetProducts;
    }

    public static List<AppProduct> getAllToolsProduct() {
        return toolsProducts == null ? new ArrayList<AppProduct>() : toolsProducts;
    }

    /**
     * Orders products by installation count, multiplied by -1 when desc is true; for counts 10 and
     * 3 with desc, -1 * (10 - 3) = -7, so the product with 10 comes first.
     */
    public static class InstallationCountSort implements Comparator<AppProduct> {

        private int mod = 1;

        public InstallationCountSort(boolean desc) {
            if (desc) {
                mod = -1;
            }
        }

        @Override
        public int compare(AppProduct object1, AppProduct object2) {
            return mod * (object1.getInstallationCount() - object2.getInstallationCount());
        }
    }

    /**
     * Long.compare yields -1, 0 or 1, and mod flips the sign for desc, so with desc the larger
     * createdAt value, the newer product, sorts first.
     */
    public static class DateNewestSort implements Comparator<AppProduct> {

        private long mod = 1;

        public DateNewestSort(boolean desc) {
            if (desc) {
                mod = -1;
            }
        }

        @Override
        public int compare(AppProduct object1, AppProduct object2) {
            return (int) (mod * Long.compare(object1.getCreatedAt(), object2.getCreatedAt()));
        }
    }

    /**
     * The count comes from selectAllProducts, so the first call may load and decrypt the stored
     * catalogue.
     */
    public static int getCountItems() throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        return selectAllProducts().size();
    }

    /**
     * Reuses the existing list objects and clears them rather than replacing them, so any list
     * reference a caller already holds sees the new contents.
     */
    public static void initialAppProducts(JSONArray products)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {

        if (allProducts == null) {
            allProducts = new ArrayList<>();
        }

        if (iconsetProducts == null) {
            iconsetProducts = new ArrayList<>();
        }

        if (toolsProducts == null) {
            toolsProducts = new ArrayList<>();
        }

        if (featuredProducts == null) {
            featuredProducts = new ArrayList<>();
        }

        allProducts.clear();
        iconsetProducts.clear();
        toolsProducts.clear();
        featuredProducts.clear();

        for (int i = 0; i < products.length(); i++) {
            JSONObject object = products.getJSONObject(i);
            AppProduct product = new AppProduct(object);

            allProducts.add(product);
            // Only the exact category "iconset" goes to the icon-set list; any other category,
            // including an unknown one, counts as a tool.
            if (product.getCategory().equals("iconset"))
                iconsetProducts.add(product);
            else
                toolsProducts.add(product);

            // A product is featured whenever its featured image string is non-empty, whatever its
            // category.
            if (product.getFeaturedImage().length() > 0)
                featuredProducts.add(product);
        }

        // The whole incoming array is encrypted with a fixed key and stored under
        // "AppProductsJsonArray" in the "product" domain; this also runs when the data was itself
        // just read from storage.
        String value = CipherHelper.encrypt("champion", products.toString());
        ApplicationVariablesHelper.putApplicationVariableValue("AppProductsJsonArray", value, "product");
    }

    public static List<AppProduct> selectAllProducts() throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Loads from storage only while allProducts is null; the empty list created here keeps
        // later calls from retrying when nothing is stored, and initialAppProducts then clears and
        // refills that same list.
        if (allProducts == null) {
            allProducts = new ArrayList<>();
            String appProducts = ApplicationVariablesHelper.getStringParameterValue
                    ("AppProductsJsonArray", "product");
            if (appProducts != null) {
                appProducts = CipherHelper.decrypt("champion", appProducts);
                JSONArray appProductsJSONArray = new JSONArray(appProducts);
                initialAppProducts(appProductsJSONArray);
            }
        }

        return allProducts;
    }

    /**
     * "tools" selects the tools list and any other value selects the icon-set list; that shared
     * cached list is sorted in place by descending installation count and returned itself.
     */
    public static List<AppProduct> selectByCategoryAndFavoriest(String category) {

        List<AppProduct> appProducts;

        if (category.equals("tools"))
            appProducts = getAllToolsProduct();
        else
            appProducts = getAllIconSetProduct();

        Collections.sort(appProducts, new InstallationCountSort(true));

        return appProducts;
    }

    /**
     * Same category choice as above, but the shared list is sorted in place by newest createdAt
     * first.
     */
    public static List<AppProduct> selectByCategoryAndNewest(String category) {

        List<AppProduct> appProducts;

        if (category.equals("tools"))
            appProducts = getAllToolsProduct();
        else
            appProducts = getAllIconSetProduct();

        Collections.sort(appProducts, new DateNewestSort(true));

        return appProducts;
    }

    /**
     * Linear scan that returns the first product whose id matches; any exception, including a
     * failed load or decryption, is reported to analytics and turns into null instead of being
     * thrown.
     */
    public static AppProduct selectByAppProductId(String appProductId) {
        try {
            List<AppProduct> products = selectAllProducts();
            for (int i = 0; i < products.size(); i++) {
                AppProduct product = products.get(i);
                if (products.get(i).getAppProductId().equals(appProductId)) {
                    return product;
                }
            }
            return null;
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("AppProductDAO.selectByAppProductId", ex);
        }
        return null;
    }

    /**
     * Same first-match scan by SKU name, but here load, decryption and JSON errors reach the
     * caller, and no match returns null.
     */
    public static AppProduct selectBySKU(String skuName) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        List<AppProduct> products = selectAllProducts();

        for (int i = 0; i < products.size(); i++) {

            AppProduct product = products.get(i);

            if (products.get(i).getSkuName().equals(skuName)) {
                return product;
            }
        }

        return null;
    }
}
