// Small replacement for androidx.navigation: reads a graph from res/navigation (<navigation> with
// <fragment> destinations and their <action>s; android:id/name, app:startDestination, app:destination,
// app:popUpTo, app:popUpToInclusive).
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class NavInflater {
    private final Context context;

    NavInflater(Context context) {
        this.context = context;
    }

    public NavGraph inflate(int graphResId) {
        NavGraph graph = null;
        NavDestination current = null;
        try (XmlResourceParser parser = context.getResources().getXml(graphResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && !"action".equals(parser.getName())) {
                    current = graph;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // A nested <navigation> starts a new graph that replaces the current one, so the
                // last graph opened is returned; androidx adds a nested graph to its parent as a
                // destination.
                if ("navigation".equals(tag)) {
                    graph = new NavGraph(ref(parser, "id"));
                    graph.setStartDestination(ref(parser, "startDestination"));
                    current = graph;
                } else if ("action".equals(tag) && current != null) {
                    NavDestination.Action action = new NavDestination.Action();
                    action.destinationId = ref(parser, "destination");
                    action.popUpTo = ref(parser, "popUpTo");
                    action.popUpToInclusive = "true".equals(value(parser, "popUpToInclusive"));
                    current.actions.put(ref(parser, "id"), action);
                } else if (graph != null && !"argument".equals(tag) && !"deepLink".equals(tag)) {
                    current = new NavDestination(ref(parser, "id"), value(parser, "name"));
                    graph.nodes.put(current.getId(), current);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read navigation graph " + graphResId, e);
        }
        return graph;
    }

    private static int ref(XmlResourceParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parser.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    private static String value(XmlResourceParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }
}
