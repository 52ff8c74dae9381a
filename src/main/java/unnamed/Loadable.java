package unnamed;

// Marks a resource that is loaded from the jar when it is built.
public interface Loadable {
}
