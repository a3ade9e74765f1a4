module Importmap::ImportmapTagsHelper
  def javascript_import_module_tag(*module_names)
  end
end
