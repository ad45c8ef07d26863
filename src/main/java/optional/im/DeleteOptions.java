package optional.im;

/** The per-send callback under the name the upsert tasks and the sender's clearing use. */
public interface DeleteOptions extends PacketCallback {
}
