package factory;

public interface ObjectFactory {
    Object construct();
}
