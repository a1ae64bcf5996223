package pk.meltatec.employer.adapter;

/**
 * Declared by the side menu, which builds its rows itself; no member of it is used yet.
 */
public class MenuListAdapter {
}
