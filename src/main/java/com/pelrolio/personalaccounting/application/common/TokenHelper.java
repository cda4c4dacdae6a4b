/*
 * Static helpers that keep a TokenCompleteTextView of contact or project chips in step with model
 * objects. Each chip is a TokenChip that wraps the Contact or Project it shows, so reads,
 * existence checks and removals compare the wrapped object with equals rather than the chip text.
 * Adding a chip shows a hidden view, and the single-item removals hide it with View.GONE once no
 * chips remain. The bulk loaders clear existing chips first, so chips from earlier loads never
 * remain. initToken sets the view's adapter, tokenizer and editing flags and is meant to run
 * before chips are added.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ContactAutoCompleteListAdapter;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Project;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TokenChip;

public class TokenHelper {
    /**
     * Replaces all chips with one chip per contact ID, looking each one up through ContactDAO; for
     * IDs ["a","b"] the view ends with those two chips in that order. An empty list leaves the
     * view visible but with no chips, rather than hidden.
     */
    public static void addAllContactToken(TokenCompleteTextView mContactTokenView, ArrayList<String> contacts) {
        if (mContactTokenView.getVisibility() == View.GONE) {
            mContactTokenView.setVisibility(View.VISIBLE);
        }
        // Clearing first means repeated calls do not pile up chips from earlier loads.
        mContactTokenView.clearTokens(true);
        if (contacts.size() > 0) {

            mContactTokenView.setVisibility(View.VISIBLE);
            for (int i = 0; i < contacts.size(); i++) {
                Contact item = ContactDAO.selectByContactID(contacts.get(i));
                mContactTokenView.addToken(new TokenChip(item.getDisplayName(), item.getImageUri(), R.drawable.ic_menu_contact, item));
            }
        }
    }

    /**
     * Same flow as addAllContactToken, but for project IDs; each chip is built through
     * getProjectToken, so it matches chips that are added one at a time.
     */
    public static void addAllProjectToken(TokenCompleteTextView mProjectTokenView, ArrayList<String> projects) {
        if (mProjectTokenView.getVisibility() == View.GONE) {
            mProjectTokenView.setVisibility(View.VISIBLE);
        }
        mProjectTokenView.clearTokens(true);
        if (projects.size() > 0) {
            mProjectTokenView.setVisibility(View.VISIBLE);
            for (int i = 0; i < projects.size(); i++) {
                Project item = ProjectDAO.selectByProjectID(projects.get(i));
                mProjectTokenView.addToken(getProjectToken(item));
            }
        }
    }

    public static void addToken(TokenCompleteTextView mContactTokenView, Contact contact) {
        if (mContactTokenView.getVisibility() == View.GONE) {
            mContactTokenView.setVisibility(View.VISIBLE);
        }
        mContactTokenView.addToken(new TokenChip(contact.getDisplayName(), contact.getImageUri(), R.drawable.ic_menu_contact, contact));
    }

    /**
     * Project chips pass an empty image string and the empty-tag drawable, the same values that
     * getProjectToken uses.
     */
    public static void addToken(TokenCompleteTextView projectTokenView, Project project) {
        if (projectTokenView.getVisibility() == View.GONE) {
            projectTokenView.setVisibility(View.VISIBLE);
        }
        projectTokenView.addToken(new TokenChip(
                project.getProjectName(),
                "",
                R.drawable.ic_tag_empty,
                project));
    }

    /**
     * Collects the Contact objects wrapped by the view's chips in display order. A null view or a
     * view with no chips gives an empty list, and chips that wrap any other type are skipped.
     */
    public static ArrayList<Contact> getAllContacts(TokenCompleteTextView mContactTokenView) {
        ArrayList<Contact> output = new ArrayList<>();
        if (mContactTokenView == null) return output;
        if (mContactTokenView.getTokens().size() > 0) {
            List<TokenChip> allToken = mContactTokenView.getTokens();
            for (TokenChip wItem : allToken) {
                Object obj = wItem.getObject();
                if (obj instanceof Contact) {
                    output.add((Contact) obj);
                }
            }
        }

        return output;
    }

    /**
     * Project counterpart of getAllContacts, with the same handling of a null view and of empty or
     * foreign chips.
     */
    public static ArrayList<Project> getAllProjects(TokenCompleteTextView mProjectTokenView) {
        ArrayList<Project> output = new ArrayList<>();
        if (mProjectTokenView == null) return output;
        if (mProjectTokenView.getTokens().size() > 0) {
            List<TokenChip> allToken = mProjectTokenView.getTokens();
            for (TokenChip wItem : allToken) {
                Object obj = wItem.getObject();
                if (obj instanceof Project) {
                    output.add((Project) obj);
                }
            }
        }

        return output;
    }

    public static TokenChip getProjectToken(Project projectItem) {
        return new TokenChip(projectItem.getProjectName(), "", R.drawable.ic_tag_empty, projectItem);
    }

    /**
     * Disallows duplicate chips, keeps every chip shown without collapsing, and caps the view at
     * three lines. A threshold of 2 means suggestions appear only after two characters are typed.
     */
    public static void initToken(TokenCompleteTextView wTokenCompleteTextView, Context context) {
        wTokenCompleteTextView.setAdapter(new ContactAutoCompleteListAdapter(context));
        wTokenCompleteTextView.allowDuplicates(false);
        wTokenCompleteTextView.allowCollapse(false);
        wTokenCompleteTextView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wTokenCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        wTokenCompleteTextView.setSingleLine(false);
        wTokenCompleteTextView.setMaxLines(3);
        wTokenCompleteTextView.setThreshold(2);
        wTokenCompleteTextView.setReadOnly(false);
        wTokenCompleteTextView.setFocusable(false);
        wTokenCompleteTextView.setEditable(false);
    }

    /**
     * Scans the current chips in order and matches on the wrapped object's equals, so the result
     * depends on how Contact defines equality.
     */
    public static boolean isTokenExist(TokenCompleteTextView mContactTokenView, Contact contact) {
        List<TokenChip> allToken = mContactTokenView.getTokens();
        for (TokenChip item : allToken) {
            if (item.getObject() instanceof Contact && item.getObject().equals(contact)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTokenExist(TokenCompleteTextView projectTokenView, Project project) {
        List<TokenChip> allToken = projectTokenView.getTokens();
        for (TokenChip item : allToken) {
            if (item.getObject() instanceof Project && item.getObject().equals(project)) {
                return true;
            }
        }
        return false;
    }


    public static void removeAllToken(TokenCompleteTextView mTokenView) {
        mTokenView.clearTokens(true);
    }

    /**
     * Hides the view once its last chip is gone, the reverse of how the add methods show it.
     */
    public static void removeToken(TokenCompleteTextView mContactTokenView, TokenChip tokenToRemove) {
        mContactTokenView.removeToken(tokenToRemove);
        if (mContactTokenView.getTokens().size() == 0) {
            mContactTokenView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the first chip whose wrapped contact equals the argument. The view is hidden if
     * no chips remain, even when nothing matched.
     */
    public static void removeToken(TokenCompleteTextView mContactTokenView, Contact contactToRemove) {
        List<TokenChip> allToken = mContactTokenView.getTokens();
        for (TokenChip tokenToRemove : allToken) {
            if (tokenToRemove.getObject() instanceof Contact && tokenToRemove.getObject().equals(contactToRemove)) {
                mContactTokenView.removeToken(tokenToRemove);
                break;
            }
        }

        if (mContactTokenView.getTokens().size() == 0) {
            mContactTokenView.setVisibility(View.GONE);
        }
    }

    /**
     * Project counterpart of the contact removal: it removes the first matching chip only, then
     * hides the view if it is empty.
     */
    public static void removeToken(TokenCompleteTextView projectTokenView, Project projectToRemove) {
        List<TokenChip> allToken = projectTokenView.getTokens();
        for (TokenChip tokenToRemove : allToken) {
            if (tokenToRemove.getObject() instanceof Project && tokenToRemove.getObject().equals(projectToRemove)) {
                projectTokenView.removeToken(tokenToRemove);
                break;
            }
        }

        if (projectTokenView.getTokens().size() == 0) {
            projectTokenView.setVisibility(View.GONE);
        }
    }
}
