/*
 * Feeds a RecyclerView that mixes the signed-in user's profile row, one row per cloud installation
 * and an error placeholder. Each row's layout is chosen from the exact class of its data item.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands the item to the matching set...ViewData method. Most taps go to the
 * RecyclerViewEventListener with the row's type and layout position. The profile rows instead show
 * a snackbar or open Activity_ProfileEntity themselves. A refresh tap spins the refresh icon and
 * opens a sync dialog kept in the adapter, and the owner later calls stopRefreshAnimation and
 * stopSyncDialog to end both.
 */
package com.pelrolio.personalaccounting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.CloudSession;
import com.pelrolio.personalaccounting.database.model.ProfileSession;
import com.pelrolio.personalaccounting.database.model.UserSession;
import com.pelrolio.personalaccounting.ui.activities.Activity_ProfileEntity;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import androidx.core.content.ContextCompat;
import unnamed.SyncProgressDialog;

/**
 * Items are held as Object because the list mixes UserSession and CloudSession; any other value is
 * drawn as the empty view.
 */
public class CloudInstallationListAdapter extends BaseRecyclerViewAdapter<Object> {
    /**
     * View type codes: getItemViewType returns them, and the click listeners pass them to the
     * event listener so it can tell which kind of row was tapped.
     */
    public static final int VIEW_TYPE_EMPTY_VIEW = 0;
    public static final int VIEW_TYPE_USER_SESSION = 1;
    public static final int VIEW_TYPE_CLOUD_SESSION = 3;
    public Context context;
    /**
     * Assigned only by the refresh tap in UserSessionHolder and read by stopSyncDialog, so it
     * stays null until the first refresh tap.
     */
    public SyncProgressDialog cloudSyncDialog;
    /**
     * Once true, every bind of a user row clears the refresh spin; nothing in this class sets it
     * back to false.
     */
    private boolean stopRefreshAnimation;

    public CloudInstallationListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);

        this.context = context;
    }

    /**
     * Builds a counterclockwise full turn, from 0 to -360 degrees, about the view's centre. Each
     * turn takes 500 ms and repeats until clearAnimation is called.
     */
    private Animation getRotateAnimation() {
        float toDegree = (float) -360;

        Animation rotate = new RotateAnimation(0, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(500);
        return rotate;
    }

    /**
     * Both branches set the icon and description visibility because recycled holders keep whatever
     * state the last bound item left.
     */
    private void setCloudSessionViewData(CloudSessionHolder holder, CloudSession cloudSession) {
        // A session flagged as exit-from-all shows only its device name, on a tinted background
        // with no icon or description.
        if (cloudSession.isExitFromAllSession()) {
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtDeviceName.setText(cloudSession.getDeviceName());
            holder.txtDescription.setVisibility(View.GONE);
            holder.vBoxContainer.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent_light_dark3));
            holder.imgMenuIcon.setColorFilter(ContextCompat.getColor(getContext(),R.color.dark_text));
        } else {
            holder.txtDeviceName.setText(cloudSession.getDeviceName());
            // Only the row whose installation id equals this install's id from GlobalParams is
            // labelled as the current installation.
            if (cloudSession.getInstallationId().equals(GlobalParams.getInstallationID())) {
                holder.txtDescription.setVisibility(View.VISIBLE);
                holder.txtDescription.setText(context.getString(R.string.current_installation));
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
            holder.imgIcon.setVisibility(View.VISIBLE);

            // Device type is matched case-insensitively, so "Web" and "WEB" also get the web icon;
            // every other type gets the phone icon.
            if (cloudSession.getDeviceType().toLowerCase().equals("web")) {
                holder.imgIcon.setImageResource(R.drawable.ic_session_web);
            } else {
                holder.imgIcon.setImageResource(R.drawable.ic_session_phone);
            }
            holder.vBoxContainer.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        }
    }

    /**
     * Used for any item that is neither a CloudSession nor a UserSession: it shows the error image
     * and message and hides the add button.
     */
    private void setEmptyListBackground(EmptyListBackground holder) {

        holder.imgNoTransaction.setImageResource(R.drawable.ic_character_error);
        holder.txtMessage.setText(getContext().getString(R.string.error_get_info));
        holder.vBox_btnAdd.setVisibility(View.GONE);
    }

    /**
     * Expects a non-null ProfileSession and non-null name and email strings, since isEmpty is
     * called on them directly.
     */
    private void setUserSessionViewData(UserSessionHolder holder, UserSession userSession) {
        ProfileSession profileSession = userSession.getProfileSession();
        String userCellPhone = userSession.getUserPhoneNumber();
        String userEmail = userSession.getUserEmail();
        String userFullName = profileSession.getName();
        // The date label joins the localized last-update prefix and the stored sync date with a
        // single space; the time goes to its own view unchanged.
        String dateSync = getContext().getString(R.string.last_update) + " " + userSession.getLastSyncDate();
        String timeSync = userSession.getLastSyncTime();

        holder.txtPhoneNumber.setText(userCellPhone);
        FontHelper.setViewDigitTypeFace(holder.txtPhoneNumber);

        // An empty name or email falls back to a placeholder string instead of leaving the field
        // blank.
        if (userFullName.isEmpty()) {
            holder.txtUsername.setText(R.string.profile_without_name);
        } else {
            holder.txtUsername.setText(userFullName);
        }

        if (userEmail.isEmpty()) {
            holder.txtUserEmail.setText(R.string.profile_without_email);
        } else {
            holder.txtUserEmail.setText(userEmail);
        }

        // A verified email shows the icon with its layout drawable, and an unverified but present
        // email shows it with the disagree drawable. With no email and no verification, the icon
        // keeps whatever visibility the layout or an earlier bind gave it.
        if (profileSession.getEmailVerified()) {
            holder.emailVerified.setVisibility(View.VISIBLE);
        } else if (!profileSession.getEmailVerified() && !userEmail.isEmpty()) {
            holder.emailVerified.setVisibility(View.VISIBLE);
            holder.emailVerified.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ab_dis_agree));
        }

        holder.txtLastSyncDate.setText(dateSync);
        holder.txtLastSyncTime.setText(timeSync);
        // Clears the spin started by the refresh tap once the owner has called
        // stopRefreshAnimation.
        if (stopRefreshAnimation) {
            holder.imgRefresh.clearAnimation();
        }
    }

    /**
     * Compares exact classes, so a subclass of CloudSession or UserSession maps to the empty view.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getDataSet().get(position);

        if (item.getClass() == CloudSession.class) {
            return VIEW_TYPE_CLOUD_SESSION;
        } else if (item.getClass() == UserSession.class) {
            return VIEW_TYPE_USER_SESSION;
        } else {
            return VIEW_TYPE_EMPTY_VIEW;
        }
    }

    /**
     * Dispatches on the holder's view type, which came from getItemViewType for the same position,
     * so the casts of holder and item line up.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_CLOUD_SESSION) {
            setCloudSessionViewData((CloudSessionHolder) holder, (CloudSession) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_USER_SESSION) {
            setUserSessionViewData((UserSessionHolder) holder, (UserSession) getDataSet().get(position));
        } else {
            setEmptyListBackground((EmptyListBackground) holder);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_CLOUD_SESSION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_cloud_session, parent, false);
            return new CloudSessionHolder(view);
        } else if (viewType == VIEW_TYPE_USER_SESSION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_user_session, parent, false);
            return new UserSessionHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_background_view, parent, false);
            return new EmptyListBackground(view);
        }
    }

    /**
     * Rebinding every row lets setUserSessionViewData see the flag and clear the running spin.
     */
    public void stopRefreshAnimation() {
        stopRefreshAnimation = true;
        notifyDataSetChanged();

    }

    /**
     * Must follow a refresh tap, since the dialog field is only assigned there.
     */
    public void stopSyncDialog() {
        cloudSyncDialog.dismiss();
    }

    /**
     * Row for one cloud session; only vBoxContainer responds to taps, not the whole row.
     */
    public class CloudSessionHolder extends BaseRecyclerViewAdapter.ViewHolder {
        public ImageView imgIcon;
        public ImageView imgMenuIcon;
        public TextView txtDeviceName;
        public TextView txtDescription;
        public View vBoxContainer;

        public CloudSessionHolder(View view) {
            super(view);

            FontHelper.setViewTextStyleTypeFace(view);

            vBoxContainer = view.findViewById(R.id.vBoxContainer);
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            imgMenuIcon = (ImageView) view.findViewById(R.id.imgMenuIcon);
            txtDeviceName = (TextView) view.findViewById(R.id.txtDeviceName);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);

            // The cast requires the layout's root to be a RelativeLayout. Blocking descendant
            // focus keeps child views from taking focus from the row.
            RelativeLayout v = (RelativeLayout) view;
            v.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            vBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reports the tap with the cloud-session type and the row's current layout
                    // position; with no listener set, the tap does nothing.
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_CLOUD_SESSION, getLayoutPosition());
                    }
                }
            });
        }
    }

    public class EmptyListBackground extends BaseRecyclerViewAdapter.ViewHolder {
        public TextView txtMessage;
        public TextView txtDescription;
        public TextView txtLearnMore;
        public ImageView imgNoTransaction;
        public View vBox_btnAdd;

        public EmptyListBackground(View view) {
            super(view);

            FontHelper.setViewTextStyleTypeFace(view);

            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtLearnMore = (TextView) view.findViewById(R.id.txtLearnMore);
            imgNoTransaction = (ImageView) view.findViewById(R.id.imgNoTransaction);
            vBox_btnAdd = view.findViewById(R.id.vBox_btnAdd);
        }
    }

    /**
     * Row for the signed-in user. Log-off and refresh go to the listener, while the phone, name
     * and email rows act on their own through the adapter's context.
     */
    public class UserSessionHolder extends BaseRecyclerViewAdapter.ViewHolder {
        public View vBoxPhoneNumber;
        public View vBoxUsername;
        public View vBoxEmail;
        public TextView txtPhoneNumber;
        public TextView txtUsername;
        public TextView txtUserEmail;
        public TextView txtLastSyncDate;
        public TextView txtLastSyncTime;
        public View btnLogOff;
        public ImageView imgRefresh;
        public ImageView emailVerified;
        public Intent profileEntity;

        public UserSessionHolder(View view) {

            super(view);

            FontHelper.setViewTextStyleTypeFace(view);

            txtPhoneNumber = (TextView) view.findViewById(R.id.txtUserMode);
            txtUsername = (TextView) view.findViewById(R.id.txtUsername);
            txtUserEmail = (TextView) view.findViewById(R.id.txtUserEmail);
            txtLastSyncDate = (TextView) view.findViewById(R.id.txtLastSyncDate);
            txtLastSyncTime = (TextView) view.findViewById(R.id.txtLastSyncTime);
            imgRefresh = (ImageView) view.findViewById(R.id.imgRefresh);
            emailVerified = (ImageView) view.findViewById(R.id.emailVerified);

            btnLogOff = view.findViewById(R.id.btnLogOff);
            vBoxPhoneNumber = view.findViewById(R.id.vBox_PhoneNumber);
            vBoxUsername = view.findViewById(R.id.vBox_Username);
            vBoxEmail = view.findViewById(R.id.vBox_Email);

            // Log-off is reported through onViewTapped and refresh through onContextMenuTapped,
            // both with VIEW_TYPE_USER_SESSION, so the listener tells them apart by method.
            btnLogOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_USER_SESSION, getLayoutPosition());
                    }
                }
            });
            vBoxPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity context; tapping the phone number only shows a warning.
                    SnackBarHelper.showSnack((Activity) context, SnackBarHelper.SnackState.Info,
                            context.getString(R.string.profile_change_phoneNumber_warning));
                }
            });
            vBoxUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entity type is passed through a static field set before the activity
                    // starts: 1 for the name row, 2 for the email row below.
                    Activity_ProfileEntity.KEY_PROFILE_ENTITY_TYPE = 1;
                    profileEntity = new Intent(context, Activity_ProfileEntity.class);
                    context.startActivity(profileEntity);
                }
            });
            vBoxEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity_ProfileEntity.KEY_PROFILE_ENTITY_TYPE = 2;
                    profileEntity = new Intent(context, Activity_ProfileEntity.class);
                    context.startActivity(profileEntity);
                }
            });

            imgRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only when a listener exists does the tap spin the icon, ask the listener to
                    // sync and show a non-cancelable indeterminate dialog. The dialog stays up
                    // until stopSyncDialog is called.
                    if (getRecyclerViewEventListener() != null) {
                        imgRefresh.startAnimation(getRotateAnimation());
                        getRecyclerViewEventListener().onContextMenuTapped(VIEW_TYPE_USER_SESSION, getLayoutPosition());

                        // Stored in the adapter field so stopSyncDialog can reach it; each refresh
                        // tap replaces the previous reference.
                        cloudSyncDialog = new SyncProgressDialog(getContext(), getContext().getString(R.string.sync_dialog),
                                FontHelper.getSystemTextStyleTypeFace());
                        cloudSyncDialog.setCancelable(false);
                        cloudSyncDialog.setIndeterminate(true);
                        cloudSyncDialog.show();
                    }
                }
            });
            // Holders created after stopRefreshAnimation start with no spin.
            if (stopRefreshAnimation) {
                imgRefresh.clearAnimation();
            }
        }
    }
}
