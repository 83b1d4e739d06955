/*
 * Binds the chat screen layout's fifteen views, among them the message list, the picked-media list
 * and preview, the mention input field, the send button and two ConstraintLayout helpers. bind
 * resolves them by id under a given root in one fixed sequence. It returns an instance with every
 * field set, or throws naming the first missing id. inflate attaches the layout to a parent and
 * then binds against that parent. getRoot returns the view that was bound, which after inflate is
 * the parent passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.syrefen.chats.ui.chat.messages.PickedMediaView;
import com.syrefen.chats.ui.chat.messages.invitation.ChatInvitationView;
import com.syrefen.chats.ui.chat.messages.mentions.MentionEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ChatScreenBinding {
    private final View root;

    /**
     * Barrier and Group are ConstraintLayout helpers that draw nothing themselves, yet bind
     * requires them by id like any other view.
     */
    public final Barrier barrier;
    public final CircularProgressIndicator progressIndicator;
    public final FrameLayout frameContainer;
    public final ImageButton attachButton;
    public final ImageButton cameraButton;
    public final TextView titleView;
    public final View divider;
    /**
     * A ConstraintLayout Group; which views its visibility applies to is set in the layout, not
     * here.
     */
    public final Group inputGroup;
    public final MentionEditText inputField;
    public final ChatInvitationView invitationView;
    /**
     * Resolved from ChatIds.recyclerView, the same id ListScreenBinding uses for its item list.
     */
    public final RecyclerView messagesList;
    public final RecyclerView mediaList;
    public final TextView counterText;
    public final PickedMediaView mediaPreview;
    public final FloatingActionButton sendButton;

    /**
     * Arguments follow bind's lookup order; each is stored in the field with the matching role,
     * while field declaration order is unrelated.
     */
    private ChatScreenBinding(View root, TextView textView, View view, Group group, Barrier barrier, MentionEditText editText, ChatInvitationView chatInvitationView, RecyclerView recyclerView, RecyclerView recyclerView2, TextView textView2, ImageButton imageButton, PickedMediaView pickedMediaView, CircularProgressIndicator circularProgressIndicator, FloatingActionButton floatingActionButton, FrameLayout frameLayout, ImageButton imageButton2) {
        this.root = root;
        this.titleView = textView;
        this.divider = view;
        this.inputGroup = group;
        this.barrier = barrier;
        this.inputField = editText;
        this.invitationView = chatInvitationView;
        this.messagesList = recyclerView;
        this.mediaList = recyclerView2;
        this.counterText = textView2;
        this.attachButton = imageButton;
        this.mediaPreview = pickedMediaView;
        this.progressIndicator = circularProgressIndicator;
        this.sendButton = floatingActionButton;
        this.frameContainer = frameLayout;
        this.cameraButton = imageButton2;
    }

    /**
     * Runs fifteen lookups in this order: title, divider, input group, barrier, input field,
     * invitation view, messages list, media list, counter, attach button, media preview, progress
     * indicator, send button, frame container, camera button. Each runs only after the one before
     * it succeeded, so a layout missing both the divider and the camera button fails on the
     * divider.
     */
    public static ChatScreenBinding bind(View rootView) {
        // Tracks the id being looked up, so the error path can name the first view that was not
        // found.
        int id;
        id = ChatIds.titleView;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = ChatIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = ChatIds.inputGroup;
                // The declared type decides the cast: a view with this id that is not a Group
                // fails with ClassCastException rather than the missing-view error.
                Group inputGroup = ViewBindings.findChildViewById(rootView, id);
                if (inputGroup != null) {
                    id = ChatIds.barrier;
                    Barrier barrier = ViewBindings.findChildViewById(rootView, id);
                    if (barrier != null) {
                        id = ChatIds.inputField;
                        MentionEditText inputField = ViewBindings.findChildViewById(rootView, id);
                        if (inputField != null) {
                            id = ChatIds.invitationView;
                            ChatInvitationView invitationView = ViewBindings.findChildViewById(rootView, id);
                            if (invitationView != null) {
                                id = ChatIds.recyclerView;
                                RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
                                if (messagesList != null) {
                                    id = ChatIds.mediaList;
                                    RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
                                    if (mediaList != null) {
                                        id = ChatIds.messageCounterText;
                                        // The counter is resolved from ChatIds.messageCounterText.
                                        TextView counterText = ViewBindings.findChildViewById(rootView, id);
                                        if (counterText != null) {
                                            id = ChatIds.attachButton;
                                            ImageButton attachButton = ViewBindings.findChildViewById(rootView, id);
                                            if (attachButton != null) {
                                                id = ChatIds.mediaPreview;
                                                PickedMediaView mediaPreview = ViewBindings.findChildViewById(rootView, id);
                                                if (mediaPreview != null) {
                                                    id = ChatIds.progressIndicator;
                                                    CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
                                                    if (progressIndicator != null) {
                                                        id = ChatIds.sendFab;
                                                        // The send button is resolved from ChatIds.sendFab
                                                        // and must be a FloatingActionButton.
                                                        FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
                                                        if (sendButton != null) {
                                                            id = ChatIds.frameContainer;
                                                            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
                                                            if (frameContainer != null) {
                                                                id = ChatIds.cameraButton;
                                                                ImageButton cameraButton = ViewBindings.findChildViewById(rootView, id);
                                                                if (cameraButton != null) {
                                                                    // Reached only when all fifteen lookups succeeded,
                                                                    // so no field of the new binding is null.
                                                                    return new ChatScreenBinding(rootView, titleView, divider, inputGroup, barrier, inputField, invitationView, messagesList, mediaList, counterText, attachButton, mediaPreview, progressIndicator, sendButton, frameContainer, cameraButton);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup's value; for example, if only the camera button is
        // missing, fourteen checks pass and the message names ChatIds.cameraButton's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Requires a non-null parent. The layout is attached to parent as it is inflated, and bind
     * then searches all of parent, not only the newly inflated views.
     */
    public static ChatScreenBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.chatScreen, parent);
        return bind(parent);
    }

    /**
     * Returns the view given to bind; after inflate this is the caller's parent.
     */
    public View getRoot() {
        return root;
    }
}
