/*
 * The groups list sets the order and count of the groups, and the map gives each group key its
 * items. Counts, group objects and children are all looked up through the key at the group's
 * position, so a key absent from the map means a group with no children. Views are reused when the
 * list passes one in and inflated otherwise, then filled by the ItemBinder each time.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An ExpandableListView adapter over group keys and the items of each key. It inflates the group
 * and child layouts and lets the caller's ItemBinder fill them; a group row is handed the group's
 * first item.
 */
public class ContestGroupAdapter extends BaseExpandableListAdapter {

    public interface ItemBinder {
        /**
         * bindGroupView receives the group position in both position arguments, the group key and
         * the group's first item, or null when the group is empty.
         */
        void bindGroupView(int groupPosition, int position, View view, boolean isExpanded, Object groupKey, Object dataItem, int type);

        /**
         * bindChildView is also given the child layout id, which is the same for every child of
         * this adapter.
         */
        void bindChildView(View view, Object dataItem, int layoutId);
    }

    private final ArrayList<String> groups;
    private final HashMap<String, ? extends List> items;
    private final Context context;
    private final int groupLayout;
    private final int childLayout;
    private final ItemBinder binder;
    private final int type;

    public ContestGroupAdapter(ArrayList<String> groups, HashMap<String, ? extends List> items, Context context,
                               int groupLayout, int childLayout, ItemBinder binder, int type) {
        this.groups = groups;
        this.items = items;
        this.context = context;
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
        this.binder = binder;
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose key has no entry in the map reports zero children instead of failing.
        List children = items.get(groups.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount there is no null check here, so callers must only ask for
        // children that exist.
        return items.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Plain positions serve as ids. Because hasStableIds returns false, the list does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(groupLayout, parent, false);
        }
        // Example: with groups ["A", "B"] and the map {"A": [x, y]}, group 0 is bound with x, and
        // group 1, whose key is absent, is bound with null.
        Object first = getChildrenCount(groupPosition) > 0 ? getChild(groupPosition, 0) : null;
        binder.bindGroupView(groupPosition, groupPosition, view, isExpanded, getGroup(groupPosition), first, type);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(childLayout, parent, false);
        }
        binder.bindChildView(view, getChild(groupPosition, childPosition), childLayout);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, so child clicks reach the list's child click listener.
        return true;
    }
}
