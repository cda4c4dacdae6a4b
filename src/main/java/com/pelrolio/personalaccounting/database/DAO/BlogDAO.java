/*
 * Keeps blog posts in a static in-memory list that is filled from a JSON array and can be saved as
 * the "blogJsonArray" application variable. selectAllBlog reloads from that stored JSON whenever
 * the list is missing or empty. selectTodayBlog picks one post, using the current date's DATE
 * field as an offset.
 */
package com.pelrolio.personalaccounting.database.DAO;

import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.database.model.Blog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import persian.calendar.PersianCalendar;

public class BlogDAO {

    private static final String APP_VARIABLE_ID = "blogJsonArray";
    private static List<Blog> mBlogPosts;

    /**
     * Serialises the cached posts, not the original input, so posts dropped for having no image
     * are not saved.
     */
    private static JSONArray getBlogJson() throws JSONException {
        JSONArray array = new JSONArray();

        for (Blog blog : mBlogPosts) {
            array.put(blog.getJsonObject());
        }

        return array;
    }

    public static int getCountItems() throws JSONException {
        return selectAllBlog().size();
    }

    /**
     * Posts with an empty image URL are skipped; saveToVariables is false when loading from
     * storage, so data that was just read is not written back.
     */
    public static void initialBlogData(JSONArray blogArray, boolean saveToVariables) throws JSONException {

        if (mBlogPosts == null)
            mBlogPosts = new ArrayList<>();
        else
            mBlogPosts.clear();

        for (int i = 0; i < blogArray.length(); i++) {
            JSONObject tempObject = blogArray.getJSONObject(i);

            Blog tempBlog = new Blog(tempObject);
            if (!tempBlog.getImgUrl().isEmpty())
                mBlogPosts.add(tempBlog);
        }

        if (saveToVariables) {
            JSONArray blogJsonArray = getBlogJson();
            ApplicationVariablesHelper.putApplicationVariableValue(APP_VARIABLE_ID, blogJsonArray, "blog");
        }
    }

    public static List<Blog> selectAllBlog() throws JSONException {
        // An empty cache also triggers a reload, so an empty stored array causes a new read and
        // parse on every call.
        if (mBlogPosts == null || mBlogPosts.size() == 0) {
            mBlogPosts = new ArrayList<>();

            String blogJsonString = ApplicationVariablesHelper.getStringParameterValue(APP_VARIABLE_ID, "blog");
            if (blogJsonString == null)
                return mBlogPosts;

            JSONArray blogArray = new JSONArray(blogJsonString);

            initialBlogData(blogArray, false);
        }

        return mBlogPosts;
    }

    public static Blog selectTodayBlog() throws JSONException {

        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (mBlogPosts == null || mBlogPosts.size() == 0)
            mBlogPosts = selectAllBlog();

        if (mBlogPosts.size() > 0) {

            int index = 0;
            // With the DATE field 20, a first-post modified date of 5 and 4 posts, the index is
            // |20 - 5| = 15, and 15 % 4 = 3; when the two values match, the first post is used.
            if (mBlogPosts.get(0).getModifiedDate() != calendar.get(Calendar.DATE)) {
                index = Math.abs(calendar.get(Calendar.DATE) - mBlogPosts.get(0).getModifiedDate());
                if (index >= mBlogPosts.size())
                    index = index % mBlogPosts.size();
            }

            return mBlogPosts.get(index);
        }

        return null;
    }
}
