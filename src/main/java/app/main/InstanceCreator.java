package app.main;

/** Makes an instance of a settings value's class. */
public interface InstanceCreator {
    <T> T create(Class<T> clz);
}
