/*
 * Takes over the rebuild of a placement's material list. At the head of reCreateMaterialList it
 * reads the list's placement through PlacementListAccessor and passes it, with the list itself, to
 * CompleteMaterialTask.schedule.
 */
package mireza.projection.mixin;

import fi.dy.masa.litematica.materials.MaterialListPlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import mireza.projection.CompleteMaterialTask;

@Mixin(value = MaterialListPlacement.class, remap = false)
public abstract class CompleteMaterialListMixin {
    // Replaces the default rebuild with the scheduled complete material task
    @Inject(method = "reCreateMaterialList", at = @At("HEAD"), cancellable = true)
    private void mireza$completeMaterials(CallbackInfo ci) {
        MaterialListPlacement material = (MaterialListPlacement) (Object) this;
        CompleteMaterialTask.schedule(((PlacementListAccessor) material).mireza$placement(), material);
        // Cancelling is required; without it Litematica's own rebuild body would still run after
        // the task was scheduled.
        ci.cancel();
    }
}
