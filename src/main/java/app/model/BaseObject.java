package app.model;

/** Base of the engine's plain data objects; a copy starts from another object of the same kind. */
public class BaseObject {

   public BaseObject() {
   }

   public BaseObject(BaseObject other) {
   }
}
