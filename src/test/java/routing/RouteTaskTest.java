package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.graph.Graph;
import app.graph.RouteTask;
import app.graph.TopicDataProvider;
import app.route.Edge;
import app.route.Node;
import java.util.HashMap;
import java.util.Map;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** RouteTask's shortest path over the sample routing graph (storage/routing.json), and a hall with no path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RouteTaskTest {
  private final Map<String, Node> nodes = new HashMap<>();
  private final Graph graph = new Graph();

  private Node node(String id) {
    return nodes.computeIfAbsent(id, key -> {
      Node node = new Node();
      node.setRealmId(key);
      graph.addNode(node);
      return node;
    });
  }

  private void both(String a, String b, double length) {
    graph.addEdge(new Edge(node(a), node(b), length, Edge.EdgeType.DOOR));
    graph.addEdge(new Edge(node(b), node(a), length, Edge.EdgeType.DOOR));
  }

  /** North entrance to Hall 2 through Hall 1 and the foyer (75) beats the direct way (120); the closed annex has no edge. */
  @Test
  public void shortestPathGoesThroughTheHallsInBetweenAndSkipsAnUnreachableHall() throws Exception {
    Launch.installProviders(RuntimeEnvironment.getApplication()); // the app's component: an Edge names its id through it
    for (String id : new String[] {"rt_north", "h1", "Foyer", "h2", "rt_south", "rt_annex"}) node(id);
    both("rt_north", "h1", 40);
    both("h1", "Foyer", 15);
    both("Foyer", "h2", 20);
    both("rt_north", "h2", 120);
    both("h2", "rt_south", 30);

    Pair<Map<String, Double>, Map<String, Edge>> result = new RouteTask(new TopicDataProvider()).dijkstra(graph, node("rt_north"), 0.0);
    Map<String, Double> distances = result.getFirst();
    Map<String, Edge> previous = result.getSecond();
    assertEquals(75.0, distances.get("h2"), 0.001);
    assertEquals(105.0, distances.get("rt_south"), 0.001);
    // walking back from the exit: Hall 2, the foyer, Hall 1, the entrance
    StringBuilder walk = new StringBuilder("rt_south");
    for (String at = "rt_south"; previous.containsKey(at); at = previous.get(at).getSource().getId()) {
      walk.insert(0, previous.get(at).getSource().getId() + " > ");
    }
    assertEquals("rt_north > h1 > Foyer > h2 > rt_south", walk.toString());
    assertFalse(distances.containsKey("rt_annex"));
    assertFalse(previous.containsKey("rt_annex"));
  }
}
