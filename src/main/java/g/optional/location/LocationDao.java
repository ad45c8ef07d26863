package g.optional.location;

/** Access to the `location_data` table, where the location library keeps each fix. */
public interface LocationDao {
    /** Keeps the fix; a row with the same unique id is replaced. */
    void insert(LocationEntity entity);
}
